package com.fennolia.base.mediarecord.ui

import android.app.Activity
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.fennolia.base.mediarecord.weight.CircleButtonView
import com.fennolia.homanager.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Camera screen: a tap on the shutter takes a photo (mediaType 1), holding it records a video
 * (mediaType 0). The result is shown for review; confirm returns it with the extras "videoExtra",
 * "imgExtra" and "mediaType", cancel returns RESULT_CANCELED.
 */
class VideoRecordActivity : AppCompatActivity() {

    lateinit var surfaceHolder: SurfaceHolder
    lateinit var camera: Camera
    var previewReady = false

    /** 0: video, 1: image. */
    var mediaType = 0
    var videoPath = ""
    var imagePath = ""

    val saveDirectory: String by lazy {
        val dir = getExternalFilesDir(Environment.DIRECTORY_DCIM) ?: filesDir
        dir.mkdirs()
        dir.absolutePath
    }

    /** Largest supported picture size up to 1920 x 1080, else the smallest one. */
    val pictureSize: Pair<Int, Int>
        get() {
            val sizes = camera.parameters.supportedPictureSizes
            val fitting = sizes.filter { it.width * it.height <= MAX_PICTURE_PIXELS }
            val size = fitting.maxByOrNull { it.width * it.height } ?: sizes.minByOrNull { it.width * it.height }
            return if (size == null) Pair(1280, 720) else Pair(size.width, size.height)
        }

    private lateinit var surfaceView: SurfaceView
    private lateinit var videoView: VideoView
    private lateinit var photoView: ImageView
    private lateinit var playButton: Button
    private lateinit var recordButton: CircleButtonView
    private lateinit var switchView: ImageView
    private lateinit var confirmView: ImageView
    private lateinit var tipView: TextView

    private var cameraId = 0
    private var releasedCamera: Camera? = null
    private var mediaRecorder: MediaRecorder? = null
    private var recordPressed = false
    private var recordStart = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_video_record)
        surfaceView = findViewById(R.id.sv_record_preview)
        videoView = findViewById(R.id.vv_record_play)
        photoView = findViewById(R.id.iv_record_photo)
        playButton = findViewById(R.id.mBtnPlay)
        recordButton = findViewById(R.id.btn_record)
        switchView = findViewById(R.id.iv_record_switch)
        confirmView = findViewById(R.id.iv_record_confirm)
        tipView = findViewById(R.id.tv_record_tip)

        surfaceView.holder.addCallback(CameraSurfaceCallback(this))
        recordButton.setOnClickCallback(RecordButtonClickListener(this))
        recordButton.setOnRecordStateCallback(RecordStateListener(this))
        switchView.setOnClickListener(SwitchCameraClickListener(this))
        findViewById<View>(R.id.iv_record_cancel).setOnClickListener(CancelClickListener(this))
        confirmView.setOnClickListener(ConfirmClickListener(this))
        videoView.setOnCompletionListener(PlayCompletionListener(this))
        playButton.setOnClickListener {
            it.visibility = View.GONE
            videoView.start()
        }
    }

    fun generateFileId(): String = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())

    /**
     * Starts a video; stopRecording decides whether it is kept or a photo is taken instead.
     */
    fun startRecording() {
        if (!previewReady || recordPressed) return
        recordPressed = true
        recordStart = SystemClock.elapsedRealtime()
        videoPath = File(saveDirectory, "VID_" + generateFileId() + ".mp4").absolutePath
        val recorder = MediaRecorder()
        try {
            recorder.setCamera(camera)
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            val quality = if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P))
                CamcorderProfile.QUALITY_480P else CamcorderProfile.QUALITY_HIGH
            recorder.setProfile(CamcorderProfile.get(cameraId, quality))
            recorder.setOutputFile(videoPath)
            recorder.setOrientationHint(if (isFrontCamera()) 270 else 90)
            recorder.setPreviewDisplay(surfaceHolder.surface)
            recorder.prepare()
            recorder.start()
            mediaRecorder = recorder
        } catch (e: Exception) {
            recorder.release()
            mediaRecorder = null
        }
    }

    /**
     * Ends the press: a recording shorter than MIN_VIDEO_MILLIS (a tap) or one that failed is
     * dropped and a photo is taken; a longer one is kept and played back.
     */
    fun stopRecording() {
        if (!recordPressed) return
        recordPressed = false
        val duration = SystemClock.elapsedRealtime() - recordStart
        val recorder = mediaRecorder
        mediaRecorder = null
        var recorded = recorder != null
        if (recorder != null) {
            try {
                recorder.stop()
            } catch (e: RuntimeException) {
                recorded = false
            }
            recorder.release()
            try {
                camera.lock()
            } catch (e: RuntimeException) {
            }
        }
        if (!recorded || duration < MIN_VIDEO_MILLIS) {
            File(videoPath).delete()
            takePicture()
        } else {
            mediaType = 0
            showVideo()
        }
    }

    private fun takePicture() {
        if (!previewReady) return
        try {
            camera.lock()
            camera.takePicture(null, null, Camera.PictureCallback { data, _ ->
                Thread {
                    try {
                        SaveImageAction(this, data) { path -> runOnUiThread { showImage(path) } }.invoke()
                    } catch (e: Exception) {
                        runOnUiThread { Toast.makeText(this, R.string.video_record_save_failed, Toast.LENGTH_SHORT).show() }
                    }
                }.start()
            })
        } catch (e: RuntimeException) {
            Toast.makeText(this, R.string.video_record_save_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showImage(path: String) {
        if (isFinishing) return
        imagePath = path
        mediaType = 1
        showReview()
        photoView.visibility = View.VISIBLE
        Glide.with(this).load(path).into(photoView)
    }

    private fun showVideo() {
        showReview()
        videoView.visibility = View.VISIBLE
        videoView.setVideoPath(videoPath)
        videoView.start()
    }

    private fun showReview() {
        surfaceView.visibility = View.GONE
        recordButton.visibility = View.GONE
        switchView.visibility = View.GONE
        tipView.visibility = View.GONE
        confirmView.visibility = View.VISIBLE
    }

    /**
     * Moves the preview to the next camera.
     */
    fun switchCamera() {
        if (recordPressed || !previewReady || Camera.getNumberOfCameras() < 2) return
        releaseCamera()
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras()
        try {
            camera = Camera.open(cameraId)
            camera.setDisplayOrientation(90)
            camera.setPreviewDisplay(surfaceHolder)
            val size = pictureSize
            camera.parameters = camera.parameters.apply {
                setPictureSize(size.first, size.second)
                jpegQuality = 100
                if (supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                }
            }
            camera.startPreview()
            camera.unlock()
            previewReady = true
        } catch (e: Exception) {
            onCameraOpenFailed()
        }
    }

    private fun isFrontCamera(): Boolean {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
    }

    /**
     * Stops any recording and gives the camera back; safe to call more than once.
     */
    fun releaseCamera() {
        mediaRecorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
            }
            it.release()
        }
        mediaRecorder = null
        recordPressed = false
        previewReady = false
        if (::camera.isInitialized && camera !== releasedCamera) {
            val current = camera
            releasedCamera = current
            try {
                current.lock()
                current.stopPreview()
            } catch (e: RuntimeException) {
            }
            current.release()
        }
    }

    fun onCameraOpenFailed() {
        Toast.makeText(this, R.string.video_record_camera_failed, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
        cameraId = 0
        if (videoView.isPlaying) videoView.pause()
    }

    override fun onDestroy() {
        releaseCamera()
        super.onDestroy()
    }

    companion object {
        private const val MIN_VIDEO_MILLIS = 1000L
        private const val MAX_PICTURE_PIXELS = 1920 * 1080
    }
}
