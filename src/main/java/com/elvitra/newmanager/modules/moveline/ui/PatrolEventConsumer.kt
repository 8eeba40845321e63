/*
 * On any PatrolEvent, sets RESULT_OK and finishes SetUpPatrolActivity. The event's contents are
 * never read.
 */
package com.elvitra.newmanager.modules.moveline.ui

import android.app.Activity
import com.syvara.core.common.bus.event.PatrolEvent
import io.reactivex.functions.Consumer

/**
 * 线路保存后返回上一页，让线路列表重新加载
 */
class PatrolEventConsumer(private val activity: SetUpPatrolActivity) : Consumer<PatrolEvent> {

    override fun accept(event: PatrolEvent) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
