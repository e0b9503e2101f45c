/*
 * Holds the road image with a horizontal position and speed that the caller moves. getBitmap
 * ignores its name argument and returns whatever setBitmap stored.
 */
package com.dortetec.crappybirds.objects;

import android.graphics.Bitmap;

public class Road {
    Bitmap bitmap;
    float x = 0;
    float vx = 0;

    public Bitmap getBitmap(String name) {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getVx() {
        return vx;
    }

    public void setBitmap (Bitmap _bitmap) {
        bitmap = _bitmap;
    }

    public void setX(float _x) {
        x = _x;
    }

    public void setVx(float _vx) {
        vx = _vx;
    }
}
