/*
 * Runs fragment track work on the given looper: what 68 redraws the path line, what 85 ends
 * tracking, and any other code is ignored.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * 68：重绘轨迹；85：记录超时，结束本次轨迹
 */
class TrackHandler(private val fragment: TaskTrackFragment, looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            68 -> fragment.drawPathLine()
            85 -> fragment.finishTracking()
        }
    }
}
