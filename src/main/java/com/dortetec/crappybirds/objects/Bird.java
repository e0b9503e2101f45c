/*
 * Holds one bird's bitmap, position and velocity as plain mutable fields that other code reads and
 * writes through getters and setters; position and velocity start at zero, and vx can be set but
 * is never read back here.
 */
package com.dortetec.crappybirds.objects;

import android.graphics.Bitmap;

public class Bird {
    Bitmap bitmap;
    float x = 0;
    float y = 0;
    float vx = 0;
    float vy = 0;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getVy() {
        return vy;
    }

    public void setBitmap(Bitmap _bitmap) {
        bitmap = _bitmap;
    }

    public void setX(float newX) {
        x = newX;
    }

    public void setY(float newY) {
        y = newY;
    }

    public void setVx(float newVx) {
        vx = newVx;
    }

    public void setVy(float newVy) {
        vy = newVy;
    }
}
