/*
 * Drives the register screen's get-code button during the resend wait. Each tick disables the
 * button and shows the time left, and onFinish enables it again with the default label.
 */
package com.elvitra.newmanager.modules.login.ui

import android.os.CountDownTimer
import android.widget.TextView
import com.elvitra.newmanager.R

class GetCodeCountDownTimer(
    private val activity: RegisterActivity,
    private val unitMillis: Long,
    private val totalMillis: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
        activity.findViewById<TextView>(R.id.tv_get_code).setText(R.string.get_verification_code)
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = false
        // Integer division by unitMillis gives the count. For example, with unitMillis 1000, a
        // tick at 45,600 ms left shows "45s".
        activity.findViewById<TextView>(R.id.tv_get_code).text = "" + millisUntilFinished / unitMillis + "s"
    }
}
