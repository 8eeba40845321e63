package com.elvitra.newmanager.weight

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.fennolia.base.mediarecord.ui.VideoRecordActivity
import com.syvara.core.photo.photopicker.PhotoPicker
import com.syvara.core.photo.photopicker.PhotoSelectCallback
import com.elvitra.newmanager.R

/**
 * 底部媒体菜单：拍摄（VideoRecordActivity，结果以请求码 33 回到 activity）、相册（PhotoPicker，结果交给 callback）、取消
 */
class MediaPopupMenu(private val activity: Activity, private val callback: PhotoSelectCallback) :
    BasePopupWindow(activity, R.layout.popup_media_menu), View.OnClickListener {

    private var maxCount = 9

    init {
        layoutView.findViewById<TextView>(R.id.tv_media_record).setOnClickListener(this)
        layoutView.findViewById<TextView>(R.id.tv_media_album).setOnClickListener(this)
        layoutView.findViewById<TextView>(R.id.tv_media_cancel).setOnClickListener(this)
    }

    /**
     * 相册最多可选的张数
     */
    fun setMaxCount(count: Int) {
        maxCount = count
    }

    /**
     * 在 anchor 所在窗口的底部显示
     */
    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    /**
     * 相册最多可选 count 张，在当前界面底部显示
     */
    fun show(count: Int) {
        setMaxCount(count)
        show(activity.window.decorView)
    }

    /**
     * 随 view 移出窗口而关闭
     */
    fun attach(view: View) {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                dismissIfAlive()
            }
        })
    }

    override fun onClick(v: View) {
        dismiss()
        when (v.id) {
            R.id.tv_media_record ->
                activity.startActivityForResult(Intent(activity, VideoRecordActivity::class.java), 33)
            R.id.tv_media_album ->
                PhotoPicker.create()
                    .setMaxCount(maxCount)
                    .checkPermissionAndOpen(activity, callback)
        }
    }
}
