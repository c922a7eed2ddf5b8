/*
 * Loads two card sound effects into one SoundPool and plays either one at the volume stored in the
 * game settings, but only while sound is enabled; release frees the pool.
 */
package com.game.good.captivequeens;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
    public static final int SE_CARD1 = 1;
    public static final int SE_CARD2 = 2;
    int se1, se2;
    SoundPool pool;
    Main main;
    public SoundManager(Main main) {
        this.main = main;
        this.init();
    }
    public void init() {
        this.pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        this.se1 = pool.load(main.context, R.raw.se_card1, 1);
        this.se2 = pool.load(main.context, R.raw.se_card2, 1);
    }
    public void play(int value) {
    	if(main.settings.getSound()) {
    		int rate = main.settings.getSoundVolume();
    		// The setting is a percentage, so 80 becomes 0.8 for both channels.
    		float volume = rate / 100f;
            if(value == SE_CARD1) this.pool.play(this.se1, volume, volume, 0, 0, 1);
            else if(value == SE_CARD2) this.pool.play(this.se2, volume, volume, 0, 0, 1);
    	}
    }
    public void release() {
        if(this.pool != null) {
            this.pool.release();
            this.pool = null;
        }
    }
}
