/*
 * Bottom menu for taking a photo, choosing from the album, or cancelling. Every tap dismisses it
 * first. The album result goes to callback. The camera result returns to the host activity's
 * onActivityResult under REQUEST_CAMERA. type caps how many images the album allows.
 */
package com.elvitra.newmanager.weight

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.syvara.core.photo.photopicker.PhotoPicker
import com.syvara.core.photo.photopicker.PhotoSelectCallback
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.popup.BottomPopup
import com.elvitra.newmanager.R

/**
 * 选图弹窗：拍照或从相册选择。
 * 相册选择的结果交给 callback；拍照用 CameraActivity，结果以 REQUEST_CAMERA 回到 activity 的 onActivityResult（extra "image_path"）。
 */
class PicturePopup(private val activity: Activity, private val callback: PhotoSelectCallback) :
    BottomPopup(activity), View.OnClickListener {

    companion object {
        /**
         * The host activity must check this code in onActivityResult to get the photo.
         */
        const val REQUEST_CAMERA = 1201
    }

    /**
     * 可选图片数：1 为单张
     */
    private var type = 1
    private val tvCamera: TextView
    private val tvAlbum: TextView
    private val tvCancel: TextView

    init {
        val view = activity.layoutInflater.inflate(R.layout.popup_picture, null)
        contentView = view
        tvCamera = view.findViewById(R.id.tv_picture_camera)
        tvAlbum = view.findViewById(R.id.tv_picture_album)
        tvCancel = view.findViewById(R.id.tv_picture_cancel)
        tvCamera.setOnClickListener(this)
        tvAlbum.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
    }

    /**
     * Read when the album is tapped; values above 1 enable multi-select.
     */
    fun setType(type: Int) {
        this.type = type
    }

    override fun onClick(v: View?) {
        dismiss()
        // Matches by view identity. The cancel view has no branch, so it only dismisses.
        when (v) {
            tvCamera -> {
                val intent = Intent(activity, CameraActivity::class.java)
                // Editing is turned off, so the captured photo comes back without an edit step.
                intent.putExtra(CameraActivity.EXTRA_NEED_EDIT, false)
                activity.startActivityForResult(intent, REQUEST_CAMERA)
            }
            tvAlbum -> {
                PhotoPicker.create()
                    .setMaxCount(type)
                    .setMultiSelect(type > 1)
                    .setShowCamera(false)
                    .checkPermissionAndOpen(activity, callback)
            }
        }
    }
}
