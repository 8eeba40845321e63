/*
 * Bottom menu offering camera, album or cancel; each choice dismisses the menu first. The album
 * goes through PhotoPicker with the current maxCount and callback. The camera starts
 * VideoRecordActivity for a result. When the menu has been attached to a chat view, the next
 * MediaResult on the bus is also forwarded as a ChatEvent. Call show(maxCount), then attach(view).
 */
package com.elvitra.newmanager.weight

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elvitra.newmanager.R
import com.fennolia.base.mediarecord.ui.VideoRecordActivity
import com.syvara.core.photo.photopicker.PhotoPicker
import com.syvara.core.photo.photopicker.PhotoSelectCallback
import com.syvara.core.popup.BottomPopup
import com.syvara.core.rx.bus.RequestManager
import io.reactivex.disposables.Disposable
import media.lib.common.base.MediaResult
import media.select.event.bean.ChatEvent

/**
 * 拍摄 / 相册 选择弹窗。拍摄结果由 VideoRecordActivity 返回（请求码 33）；
 * 挂在聊天布局上时，拍摄结果（总线上的 MediaResult）转成 ChatEvent 发出。
 */
class MediaPopupMenu(private val activity: Activity, private val callback: PhotoSelectCallback) : BottomPopup(activity) {

    /**
     * Read when the album button is tapped, so changes before the tap take effect. Values above 1
     * turn on multi-select.
     */
    private var maxCount = 9
    private var chatView: View? = null
    private var mediaDisposable: Disposable? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_media_menu, null)
        view.findViewById<TextView>(R.id.tv_media_camera).setOnClickListener {
            dismiss()
            openCamera()
        }
        view.findViewById<TextView>(R.id.tv_media_album).setOnClickListener {
            dismiss()
            PhotoPicker.create().setMaxCount(maxCount).setMultiSelect(maxCount > 1)
                .checkPermissionAndOpen(activity, callback)
        }
        view.findViewById<TextView>(R.id.tv_media_cancel).setOnClickListener { dismiss() }
        contentView = view
    }

    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    /**
     * 设置可选数量，随后 attach 到聊天布局上显示
     */
    fun show(maxCount: Int) {
        setMaxCount(maxCount)
    }

    /**
     * 在聊天布局所在窗口底部显示
     */
    fun attach(view: View) {
        // Storing the view here is what makes a camera capture forward its result to chat.
        chatView = view
        // Skipped when already showing, so repeated attach calls do not show the menu twice.
        if (!isShowing) {
            show(view)
        }
    }

    private fun openCamera() {
        if (chatView != null) {
            // Disposing the previous subscription means repeated camera taps leave only one
            // listener, so a single capture produces a single ChatEvent.
            mediaDisposable?.dispose()
            // take(1) ends the subscription after the first MediaResult.
            mediaDisposable = RequestManager.getInstance().observe(MediaResult::class.java).take(1)
                .subscribe {
                    // mediaType 0 sends the video path; any other type sends the image path. A
                    // missing path becomes empty.
                    val path = (if (it.mediaType == 0) it.videoPath else it.imagePath) ?: ""
                    RequestManager.getInstance().post(ChatEvent(it.mediaType, path, it.imagePath ?: ""))
                }
        }
        // Launched whether or not a chat view is attached; the activity's onActivityResult still
        // gets request code 33.
        activity.startActivityForResult(Intent(activity, VideoRecordActivity::class.java), 33)
    }
}
