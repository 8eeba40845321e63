package com.syvara.core.app.manager;

import android.media.MediaPlayer;

/**
 * 媒体就绪监听器
 */
 final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the shared player, which is the one AudioPlayer2.play registers this listener on.
        AudioPlayer2.player.start();
    }
}
