package com.elvitra.newmanager.modules.login.ui

import android.os.CountDownTimer
import android.widget.TextView
import com.elvitra.newmanager.R

/**
 * 验证码定时器
 */
class CodeCountDownTimer(
        private val activity: LoginActivity,
        private val divisor: Long,
        private val duration: Long,
        millisInFuture: Long,
        countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Once time runs out, this re-enables the button and switches the label.
     */
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
        activity.findViewById<TextView>(R.id.tv_get_code).setText(R.string.re_get_code)
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = false
        // Shows whole units left by integer division: with divisor 1000, 59500 ms gives "59s".
        activity.findViewById<TextView>(R.id.tv_get_code).text = "${millisUntilFinished / divisor}s"
    }

}
