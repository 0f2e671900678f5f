/*
 * Static wrapper around one SoundPool holding the ring_normal sound under RING_NORMAL_ID. Call
 * init before any play, and call release last; the ready flag makes play calls after release do
 * nothing.
 */
package com.welvomex.superisong.util;

import android.media.AudioManager;
import android.media.SoundPool;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;

import java.util.HashMap;

public class SoundPlayer {

    public static final int RING_NORMAL_ID = 0;

    private static boolean ready;
    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> soundIds;

    public static void init(){
        // Up to 4 streams can play at once on the system stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
        soundIds = new HashMap<>();
        soundIds.put(RING_NORMAL_ID, soundPool.load(App.appContext, R.raw.ring_normal, 1));

        // Set right after load is requested, so it marks that init ran, not that decoding has
        // finished.
        ready = true;
    }

    /**
     * repeat is SoundPool's loop count: 0 plays once, n plays n extra times, and -1 loops until
     * stopped. id must be a key in soundIds, or unboxing the missing entry throws.
     */
    public static void playLoop(int id, int repeat){
        if(ready)
            soundPool.play(soundIds.get(id), 1, 1, 1, repeat, 1);
    }

    public static void play(int id){
        if (ready)
            soundPool.play(soundIds.get(id), 1, 1, 1, 0, 1);
    }

    public static void release(){
        // Cleared first, so a play that comes after release returns without touching the released
        // pool; release itself needs init to have run.
        ready = false;

        soundPool.release();
        soundPool = null;
        soundIds = null;
    }
}
