package com.elvitra.newmanager.modules.login.ui

import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.R

internal class SendCodeResultObserver(private val activity: RegisterActivity) :
    Observer<BaseResponse<String>> {
    override fun onChanged(res: BaseResponse<String>?) {
        activity.dismissDialog()
        // A null response (a server error or a dropped connection) shows no message here and
        // re-enables the button, as a refusal does.
        if (res != null) {
            if (res.isSuccess) {
                activity.startCountDown()
            } else {
                // No countdown starts on failure, so the button is re-enabled for another try.
                activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
            }
            Toast.makeText(activity, res.message, Toast.LENGTH_SHORT).show()
        } else {
            activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
        }
    }
}
