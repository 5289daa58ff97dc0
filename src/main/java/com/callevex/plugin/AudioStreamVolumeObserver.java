/*
 * Turns change notifications on the whole system settings table into up or down signals for the
 * music stream. start registers an observer on the main looper that remembers the last volume it
 * read. Each notification reads the current volume and calls the listener only when the volume
 * differs, so changes to other settings produce no call.
 */
package com.callevex.plugin;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the music stream's volume through the system settings and tells the listener whether
 * each change raised it.
 */
public class AudioStreamVolumeObserver {

    public interface OnAudioStreamVolumeChangedListener {
        void onAudioStreamVolumeChanged(boolean isUp);
    }

    private final Context context;
    private final AudioManager audioManager;

    public AudioStreamVolumeObserver(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(final OnAudioStreamVolumeChangedListener listener) {
        // The true flag makes the observer also hear changes to URIs below the settings table, and
        // every volume setting lives there.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    // Seeded when start runs, so the first change is compared with the volume at
                    // registration: going from 5 to 6 reports true, then 6 to 4 reports false.
                    private int lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    @Override
                    public void onChange(boolean selfChange) {
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // An equal volume means some other setting changed, so it is ignored.
                        if (volume != lastVolume) {
                            listener.onAudioStreamVolumeChanged(volume > lastVolume);
                            lastVolume = volume;
                        }
                    }
                });
    }
}
