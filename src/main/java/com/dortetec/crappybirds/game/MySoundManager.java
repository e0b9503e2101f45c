/*
 * Plays three short sound effects through a SoundPool, scaled to the device's current music-stream
 * volume. prepare builds the pool and starts loading the clips, so it must run before play; play
 * stays silent until the load listener has set loaded and while soundOn is false. destroy pauses
 * and releases the pool and sets it to null, so prepare must run again before the next play.
 */
package com.dortetec.crappybirds.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dortetec.crappybirds.R;

public class MySoundManager {
    Context context;
    SoundPool soundPool;
    /**
     * Becomes true as soon as any one clip finishes loading, whatever its status, not only after
     * all three have loaded.
     */
    boolean loaded;
    /**
     * Sample IDs returned by SoundPool.load; index 0, 1 and 2 must match the cases in play.
     */
    int[] soundID = new int[3];
    Boolean soundOn = true;

    public MySoundManager(Context context) {
        this.context = context;
    }

    public void play(String soundName, float speed) {

        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of current to maximum volume, used for both channels; for example, 7 of 15 gives
        // about 0.47.
        float streamVolume = streamVolumeCurrent / streamVolumeMax;

        // Unknown sound names fall through the switch and play nothing.
        if (loaded & soundOn) {
            switch (soundName) {
                case "fart":
                    // Priority 1, loop 0 plays the clip once, and speed is the SoundPool playback
                    // rate.
                    soundPool.play(soundID[0], streamVolume, streamVolume, 1, 0, speed);
                    break;
                case "success":
                    soundPool.play(soundID[1], streamVolume, streamVolume, 1, 0, speed);
                    break;
                case "fail":
                    soundPool.play(soundID[2], streamVolume, streamVolume, 1, 0, speed);
                    break;
            }
        }
    }

    public void prepare() {
        // Allows up to 10 streams at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        soundID[0] = soundPool.load(context, R.raw.fart, 1);
        soundID[1] = soundPool.load(context, R.raw.g_sound_correct, 1);
        soundID[2] = soundPool.load(context, R.raw.g_sound_fail, 1);
    }

    public void destroy() {
        // Pauses every active stream before the pool is released.
        soundPool.autoPause();
        try {
            soundPool.release();
            soundPool = null;
        } catch (Exception e) {
            System.out.println("Couldn't release SoundPool");
        }
    }
}
