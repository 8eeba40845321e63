/*
 * Confirms the capture. It releases the camera, puts videoPath, imagePath and mediaType into the
 * result intent with RESULT_OK, publishes a MediaResult through RequestManager and finishes the
 * activity.
 */
package com.fennolia.base.mediarecord.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import com.syvara.core.rx.bus.RequestManager
import media.lib.common.base.MediaResult

import java.io.File

/**
 * 确定按钮点击
 *
 */
internal class ConfirmClickListener constructor(private val activity: VideoRecordActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.releaseCamera()
        Intent().apply {
            putExtra("videoExtra", activity.videoPath)
            putExtra("imgExtra", activity.imagePath)
            putExtra("mediaType", activity.mediaType)
        }.also {
            // When mediaType is 1 the video file is deleted, but its path still goes into the
            // intent and the MediaResult.
            if (activity.mediaType == 1) {
                val file = File(activity.videoPath)
                if (file.exists() && file.isFile) {
                    file.delete()
                }
            }
            activity.setResult(Activity.RESULT_OK, it)

            //发布媒体存储信息
            RequestManager.getInstance()
                    .post(MediaResult(activity.imagePath, activity.videoPath, activity.mediaType))
        }
        activity.finish()
    }
}
