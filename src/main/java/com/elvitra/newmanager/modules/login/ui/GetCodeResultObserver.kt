/*
 * Handles the result of a code request on LoginActivity. It closes the progress dialog and starts
 * the countdown on success.
 */
package com.elvitra.newmanager.modules.login.ui

import android.widget.TextView
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.R
import org.jetbrains.anko.toast

internal class GetCodeResultObserver(private val activity: LoginActivity) : Observer<BaseResponse<String>> {
    override fun onChanged(response: BaseResponse<String>?) {
        activity.dismissDialog()
        if (response != null) {
            if (response.isSuccess) {
                activity.startCountDown()
            } else {
                // Failure and a null response both re-enable the get-code button so that another
                // request can be made, and only a non-null response shows a toast.
                activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
            }
            activity.toast(response.message)
        } else {
            activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
        }
    }
}
