package com.elvitra.newmanager.modules.login.ui

import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import kotlinx.android.synthetic.main.activity_rewrite_password.*

internal class ResetCodeResultObserver(private val activity: ReWritePasswordActivity) :
    Observer<BaseResponse<String>> {

    override fun onChanged(t: BaseResponse<String>?) {
        activity.dismissDialog()
        // A null response (a server error or a dropped connection) re-enables the button for
        // another try. Otherwise the message is shown whether or not the request succeeded.
        if (t == null) activity.tv_get_code.isEnabled = true
        t?.let {
            if (it.isSuccess) {
                activity.startCountdown()
            } else {
                // On failure the button is re-enabled so the user can ask again.
                activity.tv_get_code.isEnabled = true
            }
            Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
        }
    }
}
