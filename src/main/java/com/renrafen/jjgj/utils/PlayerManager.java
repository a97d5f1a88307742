/*
 * Process-wide holder of the AudioManager that switches call audio between loudspeaker and
 * earpiece.
 */
package com.renrafen.jjgj.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 通话声音切换：扬声器（MODE_NORMAL，外放）与听筒（MODE_IN_COMMUNICATION）
 */
public class PlayerManager {
    private static final PlayerManager manager = new PlayerManager();
    private AudioManager audioManager;

    public static PlayerManager getManager() {
        return manager;
    }

    /**
     * Must run before any other instance method, because those methods use audioManager and it
     * stays null until this runs. Taking the application context keeps the singleton from holding
     * on to an activity.
     */
    public void init(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getCurrentMode() {
        return audioManager.getMode();
    }

    public void changeToSpeakerMode() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    public void changeToEarpieceMode() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }
}
