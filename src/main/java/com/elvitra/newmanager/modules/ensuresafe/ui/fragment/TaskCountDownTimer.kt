/*
 * Countdown for the gate task round: each tick passes the remaining milliseconds to the activity's
 * countdown view, and on finish it hides the timer and shows the task-time dialog.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui.fragment

import android.os.CountDownTimer

/**
 * 门岗本轮倒计时：每次更新剩余时间，结束时收起倒计时并弹出延迟原因
 */
class TaskCountDownTimer(private val activity: GateMainActivity,
                         private val count: Long, private val interval: Long, millisInFuture: Long,
                         countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        activity.updateCountdownView(millisUntilFinished)
    }

    override fun onFinish() {
        activity.hideTaskTimer()
        // No dialog is shown once the activity is finishing, so none is attached to a closing
        // window.
        if (!activity.isFinishing) {
            activity.showTaskTimeDialog()
        }
    }
}
