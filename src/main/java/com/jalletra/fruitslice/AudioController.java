/*
 * Provides a process-wide audio controller whose playback methods do nothing, so it can stand in
 * when real sound is not wanted. SoundEngine extends it and overrides each method with working
 * playback.
 */
package com.jalletra.fruitslice;

/**
 * A lightweight class to construct the singleton audio controller object.
 */
public class AudioController {


    protected AudioController() {
    }


    /**
     * Creates the instance on the first call while holding the class lock, and returns that same
     * object on every later call from any thread.
     */
    public static AudioController getInstance() {
        synchronized (AudioController.class) {
            if (instance == null) {
                if (instance == null) {
                    instance = new AudioController();
                }
            }
            return instance;
        }
    }

    /**
     * The global instance.
     */
    private static AudioController instance = null;


    public void playEffect(int id) {
    }


    public void pause() {
        synchronized (this) {
        }
    }


    /**
     * Release the shared resources.
     */
    public void release() {
    }


    public void resume() {
        synchronized (this) {
        }
    }


    public void stop() {
        synchronized (this) {
        }
    }

}
