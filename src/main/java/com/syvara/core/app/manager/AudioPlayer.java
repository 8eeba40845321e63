/*
 * Plays audio from a URL through one shared MediaPlayer held in a static field: play creates it on
 * first use or resets it otherwise, then prepares it asynchronously and the prepared listener
 * starts it. Calling release frees the player and clears the field, so the next play builds a
 * fresh one.
 */
package com.syvara.core.app.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频播放器管理
 * <p>
 * 复用同一个播放器，每次播放前重置
 */
public class AudioPlayer {
    static MediaPlayer player;

    /**
     * 在 {@link #player} 不为空时释放播放器资源
     */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void play(String url, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaErrorListener());
        } else {
            player.reset();
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(url);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPreparedListener());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
