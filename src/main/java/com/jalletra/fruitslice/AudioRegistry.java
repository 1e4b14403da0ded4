/*
 * Builds one SoundEngine loaded with a fixed list of 19 raw sound resources and keeps it in a
 * static field. With mode true, getInstance creates that engine on the first call under the class
 * lock and returns it afterwards. With mode false, it returns the plain AudioController singleton,
 * which plays nothing. stopThread releases the engine and clears the field, so the next true-mode
 * call builds a fresh engine.
 */
package com.jalletra.fruitslice;

import android.app.Activity;
import android.content.Context;

/**
 * A lightweight class to construct the singleton sound engine object.
 */
public class AudioRegistry extends SoundEngine {

    private static volatile AudioController engine = null;


    private AudioRegistry(Context context) {
        // The array order fixes the ids that playEffect takes: position 0 is the first resource.
        // init loads exactly the first 19 entries, which is this whole list.
        this.init(context,new int[]{
                 R.raw.strawberry ,
                 R.raw.pear,
                 R.raw.music4,
                 R.raw.sd1 ,
                 R.raw.sd2 ,
                 R.raw.sd3,
                 R.raw.sd4 ,
                 R.raw.music2,
                 R.raw.sound1 ,
                        R.raw.sound2 ,
                        R.raw.sound3,
                        R.raw.shoot ,
                        R.raw.buring,
                        R.raw.combo ,
                        R.raw.sound4,
                        R.raw.sound5 ,
                        R.raw.gamover,
                        R.raw.bomb ,

                        R.raw.stageup ,
        });
    }


    public static AudioController getInstance(Activity activity, boolean mode) {
        if (mode) {
            synchronized (AudioRegistry.class) {
                if (engine == null) {
                    if (engine == null) {
                        engine = new AudioRegistry(activity);
                    }
                }
                return engine;
            }
        } else {
            // Resolves to the inherited static AudioController.getInstance, not to the engine in
            // this class.
            return getInstance();
        }
    }


    public static void stopThread() {
        synchronized (AudioRegistry.class) {
            if (engine != null) {
                // Release stops the playback thread and frees both players; the field is cleared
                // even when it was already null.
                engine.release();
            }
            engine = null;
        }
    }
}
