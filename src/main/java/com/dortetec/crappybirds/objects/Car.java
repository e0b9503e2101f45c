/*
 * Models one road vehicle that can take on any of five kinds. setBitmaps stores a clean and a
 * dirty image for every kind and must come first. setActiveCar then picks a kind and sets the
 * car's leftward speed, its width and the image pair that getBitmap chooses from by hit count. The
 * caller moves the car through x and vx and counts hits with addHit and resetHits.
 */
package com.dortetec.crappybirds.objects;

import android.graphics.Bitmap;

import java.util.Random;

public class Car {
    /**
     * Widths that setActiveCar assigns, one for each kind.
     */
    public final int CAR_WIDTH = 200;
    public final int CARGOTRUCK_WIDTH = 500;
    public final int SPEEDCAR_WIDTH = 400;
    public final int TANK_WIDTH = 450;
    public final int NUCLEAR_WIDTH = 100;
    Bitmap bitmapClean;
    Bitmap bitmapDirty;
    Bitmap car_default;
    Bitmap car_default_shit;
    Bitmap car_nuclear;
    Bitmap car_nuclear_shit;
    Bitmap car_speed;
    Bitmap car_speed_shit;
    Bitmap car_tank;
    Bitmap car_tank_shit;
    Bitmap car_truck;
    Bitmap car_truck_shit;
    int width;
    float x = 0;
    float vx = 0;
    /**
     * Hit counter; the car counts as clean only while this is zero or less.
     */
    int nHits = 0;
    Random r = new Random();
    final public float GRAVITY = 1;
    final public float ACCELERATION_X = 0.1f;

    public boolean isClean() {
        return (nHits <= 0);
    }

    public float getX() {
        return x;
    }

    public float getVx() {
        return vx;
    }

    public Bitmap getBitmap() {
        // For example, nHits 0 returns the clean image, and 1 or more returns the dirty one.
        return ((nHits < 1) ? bitmapClean : bitmapDirty);
    }

    public int getHits() {
        return nHits;
    }

    public int getWidth() {
        return width;
    }

    public void setX(float newX) {
        x = newX;
    }

    public void setVx(float newVx) {
        vx = newVx;
    }

    public void setBitmap(Bitmap _bitmapClean, Bitmap _bitmapDirty) {
        bitmapClean = _bitmapClean;
        bitmapDirty = _bitmapDirty;
    }

    public void addHit() {
        nHits += 1;
    }

    public void resetHits() {
        nHits = 0;
    }

    public void setWidth(int _width) {
        width = _width;
    }

    public void setBitmaps(Bitmap _default, Bitmap _default_shit, Bitmap _truck, Bitmap _truck_shit, Bitmap _speed, Bitmap _speed_shit, Bitmap _tank, Bitmap _tank_shit, Bitmap _nuclear, Bitmap _nuclear_shit){
        car_default = _default;
        car_default_shit = _default_shit;
        car_truck = _truck;
        car_truck_shit = _truck_shit;
        car_speed = _speed;
        car_speed_shit = _speed_shit;
        car_tank = _tank;
        car_tank_shit = _tank_shit;
        car_nuclear = _nuclear;
        car_nuclear_shit = _nuclear_shit;
    }
    /**
     * _i from 0 to 4 selects the kind, and any other value leaves speed, image and width
     * unchanged. Every speed is negative, so the car moves toward smaller x, and a higher
     * _difficulty makes it faster.
     */
    public void setActiveCar(int _i, float _difficulty) {
        switch (_i) {
            case 0: // Normal Car
                // Speed ranges from -(d+6) to -(d+8); for example, difficulty 3 and nextFloat 0.5
                // give -3 - 1 - 6 = -10.
                this.setVx(-_difficulty - (r.nextFloat() * 2) - 6);
                this.setBitmap(car_default, car_default_shit);
                this.setWidth(CAR_WIDTH);
                break;
            case 1: // Truck
                this.setVx(-_difficulty - (r.nextFloat() * 2) - 4);
                this.setBitmap(car_truck,car_truck_shit);
                this.setWidth(CARGOTRUCK_WIDTH);
                break;
            case 2: // Speed Car
                this.setVx(-_difficulty - (r.nextFloat() * 2) - 8);
                this.setBitmap(car_speed,car_speed_shit);
                this.setWidth(SPEEDCAR_WIDTH);
                break;
            case 3: // War Tank
                // The tank is the slowest random kind, from -(d+2) to -(d+4).
                this.setVx(-_difficulty - (r.nextFloat() * 2) - 2);
                this.setBitmap(car_tank, car_tank_shit);
                this.setWidth(TANK_WIDTH);
                break;
            case 4: // Nuclear Car
                // No random part, so this car moves at exactly -difficulty.
                this.setVx(-_difficulty);
                this.setBitmap(car_nuclear,car_nuclear_shit);
                this.setWidth(NUCLEAR_WIDTH);
                break;
        }
    }
}
