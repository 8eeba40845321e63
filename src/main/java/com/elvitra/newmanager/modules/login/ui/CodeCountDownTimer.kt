/*
 * Counts down the delay before a verification code can be requested again. On each tick it
 * disables the activity's tv_get_code view and shows the remaining time. On finish it re-enables
 * the view and sets it to finishText. The secondary constructors pick that label from the activity
 * type.
 */
package com.elvitra.newmanager.modules.login.ui

import android.app.Activity
import android.os.CountDownTimer
import android.widget.TextView
import com.elvitra.newmanager.R

/**
 * 验证码定时器
 */
class CodeCountDownTimer(
    private val activity: Activity,
    private val divisor: Long,
    private val duration: Long,
    millisInFuture: Long,
    countDownInterval: Long,
    private val finishText: Int
) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * A ReWritePasswordActivity countdown ends on the R.string.get_code label.
     */
    constructor(
        activity: ReWritePasswordActivity,
        divisor: Long,
        duration: Long,
        millisInFuture: Long,
        countDownInterval: Long
    ) : this(activity, divisor, duration, millisInFuture, countDownInterval, R.string.get_code)

    /**
     * A LoginActivity countdown ends on the R.string.re_get_code label.
     */
    constructor(
        activity: LoginActivity,
        divisor: Long,
        duration: Long,
        millisInFuture: Long,
        countDownInterval: Long
    ) : this(activity, divisor, duration, millisInFuture, countDownInterval, R.string.re_get_code)

    // Re-enables the code button and switches its label once the countdown ends.
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
        activity.findViewById<TextView>(R.id.tv_get_code).setText(finishText)
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = false
        // Integer division truncates, e.g. divisor 1000 and 59400 ms left give "59s".
        activity.findViewById<TextView>(R.id.tv_get_code).text = "${millisUntilFinished / divisor}s"
    }
}
