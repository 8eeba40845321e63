/*
 * Shows a grid of rounded media thumbnails from path strings. One adapter-wide mediaType decides
 * how every row loads and whether the play badge appears. A tap reports that type, the row's
 * current position and its path to the listener.
 */
package com.elvitra.newmanager.task.adapter

import android.view.View
import android.widget.ImageView
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.syvara.core.util.image.ImageLoader
import com.elvitra.newmanager.R

/**
 * 媒体缩略图列表：类型 0 为视频（显示首帧和播放标记），1 为图片；点一项回调类型、位置和地址
 */
class MediaAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseRecyclerAdapter<String, RecyclerViewHolder>(layoutResId, data) {

    /**
     * One value covers every item. 0 means video; any other value is treated as an image.
     */
    private var mediaType = 1
    private var listener: OnMediaClickListener? = null

    /**
     * Only rows bound afterwards use the new type, so call it before data is shown or refresh the
     * list afterwards.
     */
    fun setMediaType(type: Int) {
        mediaType = type
    }

    fun setOnMediaClickListener(listener: OnMediaClickListener) {
        this.listener = listener
    }

    override fun convert(helper: RecyclerViewHolder, item: String) {
        val thumb = helper.itemView.findViewById<ImageView>(R.id.iv_media_thumb)
        val play = helper.itemView.findViewById<ImageView>(R.id.iv_media_play)
        // Videos load a frame as the thumbnail and show the play badge. Images hide the badge,
        // because recycled rows may still show it.
        if (mediaType == 0) {
            ImageLoader.loadRoundVideoFrame(thumb, item, 8f)
            play.visibility = View.VISIBLE
        } else {
            ImageLoader.loadRoundImage(thumb, item, 8f)
            play.visibility = View.GONE
        }
        helper.itemView.setOnClickListener {
            // adapterPosition is read at click time, so it follows later inserts and removals. It
            // is RecyclerView.NO_POSITION (-1) while the row is being removed.
            listener?.onMediaResult(mediaType, helper.adapterPosition, item)
        }
    }

    interface OnMediaClickListener {
        fun onMediaResult(type: Int, index: Int, path: String)
    }
}
