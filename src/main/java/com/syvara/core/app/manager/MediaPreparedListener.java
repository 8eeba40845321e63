package com.syvara.core.app.manager;

import android.media.MediaPlayer;

/**
 * 媒体就绪监听器
 */
 final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the shared player, which is the one AudioPlayer.play registers this listener on.
        AudioPlayer.player.start();
    }
}
