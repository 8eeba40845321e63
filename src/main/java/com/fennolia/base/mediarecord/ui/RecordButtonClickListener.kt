/*
 * Handles a CircleButtonView click by calling the activity's startRecording and then
 * stopRecording, in that order.
 */
package com.fennolia.base.mediarecord.ui

import com.fennolia.base.mediarecord.weight.CircleButtonView

/**
 * 录制按钮点击事件
 *
 */
internal class RecordButtonClickListener(private val activity: VideoRecordActivity) : CircleButtonView.OnClickCallback {

    override fun onClick() {
        activity.startRecording()
        activity.stopRecording()
    }
}
