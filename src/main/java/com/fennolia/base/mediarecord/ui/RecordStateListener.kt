/*
 * Forwards record start and stop events from CircleButtonView to the activity's startRecording and
 * stopRecording; progress updates are ignored.
 */
package com.fennolia.base.mediarecord.ui

import com.fennolia.base.mediarecord.weight.CircleButtonView

/**
 * 录制状态监听
 *
 */
class RecordStateListener constructor(private val activity: VideoRecordActivity) : CircleButtonView.OnRecordStateCallback {

    override fun onRecordStop() {
        activity.stopRecording()
    }

    override fun onRecordStart() {
        activity.startRecording()
    }

    override fun onRecordProgress(progress: Int) = Unit

}
