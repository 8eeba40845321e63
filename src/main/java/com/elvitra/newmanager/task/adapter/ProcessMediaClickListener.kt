/*
 * Routes a tap on a process entry's media to a full-screen viewer: pictures open the image gallery
 * and videos open a player.
 */
package com.elvitra.newmanager.task.adapter

import com.syvara.core.adapter.base.RecyclerViewHolder as BaseViewHolder
import com.syvara.core.util.Navigator
import com.elvitra.newmanager.data.bean.task.TaskProcessVO

class ProcessMediaClickListener(
    private val adapter: TaskProcessAdapter,
    private val helper: BaseViewHolder,
    private val process: TaskProcessVO
) : MediaAdapter.OnMediaClickListener {

    override fun onMediaResult(type: Int, position: Int, path: String) {
        // Type 1 opens the gallery at the tapped position over the entry's whole picture list; any
        // type other than 0 or 1 does nothing.
        when (type) {
            // 1: pictures, 0: video
            1 -> Navigator.startImagesActivity(position, process.pictures)
            0 -> Navigator.startVideoPlayer(adapter.adapterContext, path)
        }
    }
}
