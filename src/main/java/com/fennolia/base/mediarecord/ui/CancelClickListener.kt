/*
 * Cancels the capture. When mediaType is 0, the camera is released and the file at videoPath is
 * deleted; otherwise the file at imagePath is deleted. The activity then finishes with
 * RESULT_CANCELED.
 */
package com.fennolia.base.mediarecord.ui

import android.app.Activity
import android.view.View

import java.io.File

/**
 * 返回
 *
 */
internal class CancelClickListener constructor(private val activity: VideoRecordActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.mediaType == 0) {
            activity.releaseCamera()
            val file = File(activity.videoPath)
            if (file.exists() && file.isFile) {
                file.delete()
            }
        } else {
            val file = File(activity.imagePath)
            if (file.exists() && file.isFile) {
                file.delete()
            }
        }
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
