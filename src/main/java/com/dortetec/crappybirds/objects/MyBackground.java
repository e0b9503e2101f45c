/*
 * Holds the city background image and its horizontal position and speed, which the caller updates.
 * getBackground ignores its name and returns the single bitmap from setBackground.
 */
package com.dortetec.crappybirds.objects;

import android.graphics.Bitmap;

public class MyBackground {
    Bitmap bitmapCity;
    float x = 0;
    float vx = 0;

    public Bitmap getBackground(String name) {
        return bitmapCity;
    }

    public float getX() {
        return x;
    }

    public float getVx() {
        return vx;
    }

    public void setBackground (Bitmap _bitmap) {
        bitmapCity = _bitmap;
    }

    public void setX(float _x) {
        x = _x;
    }

    public void setVx(float _vx) {
        vx = _vx;
    }
}
