/*
 * Opens camera 0 when the preview surface is created, binding it to the holder and setting picture
 * size, JPEG quality and focus. When the surface changes, it starts the preview, unlocks the
 * camera and sets the activity's previewReady flag.
 */
package com.fennolia.base.mediarecord.ui

import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.SurfaceHolder

/**
 * 相机表层回调
 *
 */
class CameraSurfaceCallback constructor(private val activity: VideoRecordActivity) : SurfaceHolder.Callback {

    //改变
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        activity.surfaceHolder = holder
        // This relies on surfaceCreated having already set activity.camera; unlock lets
        // MediaRecorder take over the camera.
        activity.camera.apply {
            startPreview()
            cancelAutoFocus()
            unlock()
        }
        activity.previewReady = true
    }

    //销毁
    override fun surfaceDestroyed(holder: SurfaceHolder) = Unit

    //创建
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            activity.surfaceHolder = holder
            activity.camera = Camera.open(0)
            activity.camera.apply {
                setDisplayOrientation(90)
                setPreviewDisplay(holder)
                // The parameters getter returns a copy, so the edited copy is assigned back below.
                parameters.apply {
                    val pair = activity.pictureSize
                    setPictureSize(pair.first.toInt(), pair.second.toInt())
                    jpegQuality = 100
                    pictureFormat = ImageFormat.JPEG
                    focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                }.let { params ->
                    parameters = params
                }
            }
        } catch (e: RuntimeException) {
            activity.onCameraOpenFailed()
        }
    }
}
