/*
 * Event-bus consumer that finishes the given activity when an EventMessage's text equals "finish"
 * and ignores any other message; LoginHelper subscribes it when routing to position selection.
 */
package com.elvitra.newmanager.modules.login.ui

import android.app.Activity
import com.syvara.core.app.event.bean.EventMessage
import io.reactivex.functions.Consumer

/**
 * 岗位选好后关闭登录页
 */
internal class OpenPositionCallback(private val activity: Activity) : Consumer<EventMessage> {
    override fun accept(event: EventMessage) {
        if (event.message == "finish") {
            activity.finish()
        }
    }
}
