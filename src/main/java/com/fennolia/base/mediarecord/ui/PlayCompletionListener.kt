/*
 * Shows the mBtnPlay button in VideoRecordActivity once MediaPlayer reports that playback has
 * finished.
 */
package com.fennolia.base.mediarecord.ui

import android.media.MediaPlayer
import android.view.View
import android.widget.Button

import com.fennolia.homanager.R

/**
 * 播放视频结束回调
 *
 */
internal class PlayCompletionListener constructor(private val activity: VideoRecordActivity) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
        activity.findViewById<Button>(R.id.mBtnPlay).apply {
            visibility = View.VISIBLE
        }
    }

}
