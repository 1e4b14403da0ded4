/*
 * Plays short sounds through a SoundPool on a background thread, fed by a ring of 13 preallocated
 * slots, so playEffect only writes an id and moves a pointer. playEffect fills the slot at head
 * and advances head. run, started by resume, plays the events from readCursor up to head, then
 * splices the used chain after writeTail for reuse. init must run before resume, because run reads
 * soundPool and soundIds. stop ends the thread, pause only stops the music player, and release
 * does both and frees the pool.
 */
package com.jalletra.fruitslice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

/**
 * A asynchronous audio service with pooling strategy
 */
public class SoundEngine extends AudioController implements Runnable {
    protected Context context;
    protected MediaPlayer musicPlayer;
    protected SoundPool soundPool;
    protected int[] soundIds;
    protected boolean loaded;
    protected boolean playing = false;
    protected volatile Thread thread;

    protected float volume = 1.0f;
    /**
     * The counter is incremented before the test, so one batch plays at most 5 events; later
     * events in that batch are consumed silently.
     */
    protected int maxPlayed = 6;
    /**
     * Gives capacity + 1 = 13 slots, of which at most 12 hold queued events at once.
     */
    protected int capacity = 12;

    /**
     * The sound queue container.
     */
    protected SoundSlot[] slots;
    /**
     * First unplayed event; run moves it forward to the head it snapshotted.
     */
    protected volatile SoundSlot readCursor = null;
    /**
     * Last free slot; playEffect stops writing when head reaches it.
     */
    protected volatile SoundSlot writeTail = null;
    /**
     * Next slot to write; the slots from readCursor up to head hold queued events.
     */
    protected volatile SoundSlot head = null;

    private boolean stopRequested = false;
    private boolean debug = false;
    /**
     * Set by playEffect and cleared by run before it snapshots head, so a write that races with a
     * batch triggers another pass.
     */
    private volatile boolean pending;




    public SoundEngine() {
        slots = new SoundSlot[capacity + 1];
        for (int i = 0; i <= capacity; i++) {
            slots[i] = new SoundSlot(i);
        }
        initQueue();
    }

    /**
     * Maps a raw resource id to an asset file and loads it into the pool at priority 1; on an
     * IOException it returns 0 as the sound id.
     */
    private static int loadSound(Context context, SoundPool pool, int resource) {

        String path = "";

        if(resource == R.raw.strawberry ){
            path = "abudata/strawberry.ogg";
        }else if(resource == R.raw.pear){
            path ="abudata/pear.ogg";
        }else if(resource == R.raw.music4){
            path = "abudata/music4.ogg";
        }else if(resource == R.raw.sd1){
            path ="abudata/sd1.ogg";
        }else if(resource == R.raw.sd2){
            path = "abudata/sd2.ogg";
        }else if(resource == R.raw.sd3){
            path = "abudata/sd3.ogg";
        }else if(resource == R.raw.sd4){
            path = "abudata/sd4.ogg";
        }else if(resource == R.raw.music2){
            path = "abudata/music2.ogg";
        }else if(resource == R.raw.sound1){
            path = "abudata/sound1.ogg";
        }else if(resource == R.raw.sound2){
            path = "abudata/sound2.ogg";
        }else if(resource == R.raw.sound3){
            path = "abudata/sound3.ogg";
        }else if(resource == R.raw.shoot){
            path = "abudata/shoot.ogg";
        }else if(resource == R.raw.buring){
            path = "abudata/buring.ogg";
        }else if(resource == R.raw.combo){
            path = "abudata/combo.ogg";
        }else if(resource == R.raw.sound4){
            path = "abudata/sound4.ogg";
        }else if(resource == R.raw.sound5){
            path = "abudata/sound5.ogg";
        }else if(resource == R.raw.gamover){
            path = "abudata/gameover.ogg";
        }else if(resource == R.raw.bomb){
            path = "abudata/bomb.ogg";
        }else if(resource == R.raw.stageup){
            path = "abudata/stageup.ogg";
        }



        int soundId = 0;
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(path);
            soundId = pool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return soundId;
    }

    private void stopThread() {
        // Works on a local copy because the volatile field can change while it waits.
        Thread t = thread;
        if (t != null) {
            // First asks run to leave its loop and waits up to 100 ms, then interrupts it to break
            // a sleep and waits another 100 ms.
            stopRequested = true;
            try {
                t.join(100L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            t.interrupt();

            try {
                t.join(100L);
            } catch (InterruptedException ex) {
                Log.e("com.jalletra.xzgsqy", "SoundManager not stop successfully.");
            }
        }

        thread = null;
    }


    /** Initializes the queue for storing external raised events */
    private void initQueue() {
        // Links slots 0 to 12 into one chain, with head and readCursor at slot 0 and writeTail at
        // slot 12, so 12 writes fit before head meets writeTail.
        for (int i = 0; i < capacity; i++) {
            slots[i].next = slots[i + 1];
        }
        slots[capacity].next = null;
        head = slots[0];
        readCursor = head;
        writeTail = slots[capacity];
    }


    @Override
    public final void playEffect(int id) {
        synchronized (this) {
            if (-1 == id) {
                return;
            }
            // When the queue is full, the effect is dropped.
            if (head != writeTail) {
                SoundSlot t = head.next;
                if (t != null) {
                    SoundEvent event = head.event;
                    event.id = id;
                    event.sound = null;
                    head = t;
                    // Set once head has advanced, so the loop that clears it sees the new event.
                    pending = true;
                }
            }
        }
    }


    public final void init(Context context, int[] resource) {
        this.context = context.getApplicationContext();

        // At most 6 simultaneous streams, on the music stream, with quality 0.
        soundPool = new SoundPool(6,AudioManager.STREAM_MUSIC,0);
        // Exactly 19 sounds are loaded, so resource needs at least 19 entries, and playEffect ids
        // must lie in 0 to 18.
        soundIds = new int[19];
    for (int i = 0;i < 19;i++){
        soundIds[i] = loadSound(context, soundPool, resource[i]);
    }

    }


    @Override
    public final void pause() {
        synchronized (this) {
            if (musicPlayer != null) {
                try {
                    if (musicPlayer.isPlaying()) {
                        musicPlayer.stop();
                    }
                } catch (Exception ex) {
                }
            }
            playing = false;
        }
    }


    @Override
    public final void release() {
        // Stops the thread first, so run can no longer call play on a pool that is being released.
        stop();
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
        }
        soundPool.release();
    }


    @Override
    public final void resume() {
        synchronized (this) {
            if (thread != null) {
                stopThread();
            }
            // Rebuilding the queue drops any events that were still unplayed when the old thread
            // stopped.
            initQueue();
            stopRequested = false;
            thread = new Thread(this);
            thread.start();
        }
    }


    @Override
    public final void stop() {
        synchronized (this) {
            stopThread();
        }
    }

    @Override
    public void run() {
        while (!stopRequested && !Thread.interrupted()) {
            if (pending) {
                pending = false;

                // Snapshots the range to play; events written after this wait for the next pass.
                final SoundSlot start = readCursor;
                final SoundSlot end = head;
                SoundSlot t = null;
                SoundSlot p = start;
                int counter = 0;
                while (p != end) {
                    SoundEvent event = p.event;
                    counter++;
                    if (counter < maxPlayed) {
                        int id = event.id;
                        if (id != -1) {
                            int streamId = soundPool.play(soundIds[id], volume, volume, 1, 0, 1f);
                            if (debug) {
                                Log.d("playEffectSyn", "id:" + String.valueOf(streamId));
                            }
                        }
                    }

                    event.sound = null;
                    t = p;
                    p = p.next;
                }
                // Cuts the used chain after its last slot, moves readCursor to end and appends the
                // chain after writeTail. For example, with events in slots 0 to 2, those slots
                // move behind slot 12, writeTail becomes slot 2 and readCursor becomes slot 3.
                if (t != null) {
                    t.next = null;
                    readCursor = end;
                    writeTail.next = start;
                    writeTail = t;
                }
            } else {
                try {
                    // When idle it polls every 10 ms; an interrupt ends the loop.
                    Thread.sleep(10L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        }
    }
}
