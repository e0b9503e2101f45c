package com.dortetec.crappybirds.objects;

import android.graphics.Bitmap;

/**
 * Speaker toggle icon that starts on. getBitmap shows the first image passed to setBitmap while on
 * and the second while off.
 */
public class Speaker {
    Bitmap bitmapOn;
    Bitmap bitmapOff;
    boolean on = true;

    public void setOn(boolean _on) {
        on = _on;
    }

    public boolean isOn() {
        return on;
    }

    public void setBitmap(Bitmap _bitmap1, Bitmap _bitmap2) {
        bitmapOn = _bitmap1;
        bitmapOff = _bitmap2;
    }

    public Bitmap getBitmap() {
        return (on) ? bitmapOn : bitmapOff;
    }
}
