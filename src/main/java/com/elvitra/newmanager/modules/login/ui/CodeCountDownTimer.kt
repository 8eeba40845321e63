package com.elvitra.newmanager.modules.login.ui

import android.os.CountDownTimer
import com.elvitra.newmanager.R
import kotlinx.android.synthetic.main.activity_re_write_password.*

class CodeCountDownTimer(
    private val activity: ReWritePasswordActivity,
    private val divisor: Long,
    private val duration: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    // Re-enables the code button and restores its label once the countdown ends.
    override fun onFinish() {
        activity.tv_get_code.isEnabled = true
        activity.tv_get_code.setText(R.string.get_code)
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.tv_get_code.isEnabled = false
        // Integer division truncates: with divisor 1000 and 59500 ms left, this shows "59s".
        activity.tv_get_code.text = "${millisUntilFinished / divisor}s"
    }
}
