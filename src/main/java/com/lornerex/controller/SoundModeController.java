/*
 * Wraps the system AudioManager fetched once in the constructor: the ringer mode is read and
 * cycled, and the media stream's volume is stepped, set to its maximum or set to zero. Each volume
 * change passes FLAG_SHOW_UI, so the system volume bar appears.
 */
package com.lornerex.controller;

import android.content.Context;
import android.media.AudioManager;

/**
 * Ringer mode and stream volumes. The volume keys of the popup act on the media stream.
 */
public class SoundModeController {
    private AudioManager audioManager;

    public SoundModeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * AudioManager.RINGER_MODE_SILENT (0), VIBRATE (1) or NORMAL (2).
     */
    public int getRingerMode() {
        return audioManager.getRingerMode();
    }

    /**
     * Cycles normal, vibrate, silent and back to normal.
     */
    public void changeSoundMode() {
        // Any mode other than normal or vibrate, silent included, leads back to normal; for
        // example vibrate (1) becomes silent (0), and silent becomes normal (2).
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            default:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
        }
    }

    public void volumeUp() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);
    }

    public void volumeDown() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }

    public void volumeMax() {
        // The stream's maximum is read at call time, since it differs between devices, and the
        // volume is set to it.
        setSound(AudioManager.STREAM_MUSIC, getMaxSound(AudioManager.STREAM_MUSIC));
    }

    public void volumeMute() {
        setSound(AudioManager.STREAM_MUSIC, 0);
    }

    public int getCurSound(int stream) {
        return audioManager.getStreamVolume(stream);
    }

    public int getMaxSound(int stream) {
        return audioManager.getStreamMaxVolume(stream);
    }

    /**
     * volume is an index from 0 up to getMaxSound for the same stream.
     */
    public void setSound(int stream, int volume) {
        audioManager.setStreamVolume(stream, volume, AudioManager.FLAG_SHOW_UI);
    }
}
