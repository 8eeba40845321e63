/*
 * A countdown that passes each tick's remaining milliseconds to PatrolMainActivity for display,
 * and asks the activity to show its task-time dialog when time runs out.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import android.os.CountDownTimer

class PatrolCountDownTimer(private val activity: PatrolMainActivity,
                           private val count: Long, private val count2: Long, millisInFuture: Long,
                           countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        activity.showTaskTimeDialog()
    }

    /**
     * @param millisUntilFinished 剩余时间
     */
    override fun onTick(millisUntilFinished: Long) {
        PatrolMainActivity.updateCountDownText(activity, millisUntilFinished)
    }
}
