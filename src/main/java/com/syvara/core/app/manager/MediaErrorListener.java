/*
 * Resets the shared player on an error; returning false lets MediaPlayer then call its completion
 * listener.
 */
package com.syvara.core.app.manager;

import android.media.MediaPlayer;

/**
 * 播放媒体错误监听
 */
 final class MediaErrorListener implements MediaPlayer.OnErrorListener {

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AudioPlayer.player.reset();
        return false;
    }
}
