/*
 * Forwards clicks on the switch-camera view to the activity's switchCamera.
 */
package com.fennolia.base.mediarecord.ui

import android.view.View

/**
 * 切换摄像头点击事件
 *
 */
internal class SwitchCameraClickListener constructor(private val activity: VideoRecordActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.switchCamera()
    }
}
