/*
 * Drops a projectile from a start point so that it reaches a target point after FALL_TIME
 * nanoseconds. makeCrap records the start time and derives a constant horizontal speed and a
 * vertical acceleration from the two points. Each doMove then sets x and y from the elapsed time,
 * and getRot turns the fall progress into an angle. makeCrap sets active, and the caller clears
 * it.
 */
package com.dortetec.crappybirds.objects;

import android.graphics.Bitmap;

public class Crap {
    Bitmap bitmap;
    boolean active = false;
    float x = 0;
    float y = 0;
    float y0 = 0;
    float x0 = 0;
    float vx = 0;
    float vy = 0;
    float g;
    long startTime;
    final public long FALL_TIME = 300000000; // fallzeit in nanosekunden
    final public float ACCELERATION_X = 0.1f;
    float x1 = 0;
    float y1 = 0;

    public void doMove() {
        // Elapsed time is in nanoseconds, and movement keeps going past the target once it exceeds
        // FALL_TIME.
        long t = System.nanoTime() - startTime;
        x = (vx * t) + x0; // Horizontal movement
        y = (float) (y0 + (g / 2) * Math.pow(t ,2)); // Vertical movement
    }

    public void makeCrap(float _x0, float _y0, float _x1, float _y1) {
        startTime = System.nanoTime();
        x0 = _x0;
        y0 = _y0;
        x1 = _x1;
        y1 = _y1;
        // From y1 = y0 + g/2·T², g = 2(y1 - y0)/T²; for example, a 600 px drop gives 1200 / 9e16,
        // about 1.3e-14 px/ns².
        g = (float) ((2 / Math.pow(FALL_TIME, 2)) * (_y1 - _y0));
        // Equals (x1 - x0)/T, so x reaches x1 exactly at FALL_TIME.
        vx = -(x0 - x1) / FALL_TIME;
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getVx() {
        return vx;
    }

    public float getVy() {
        long t = System.nanoTime() - startTime;
        vy = g * t; // Vertical speed
        return vy;
    }

    public float getX1() {
        return x1;
    }

    public int getRot() {
        // 90 degrees at the start and 0 on reaching y1, so halfway gives 45.
        float rot = -90f * ((y - y0)/(y1 - y0)) + 90f;
        return (int) rot;
    }


    public void setActive(boolean bool) {
        active = bool;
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
