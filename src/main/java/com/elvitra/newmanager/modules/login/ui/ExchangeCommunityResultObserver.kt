/*
 * Handles the server's answer to a community switch once the progress dialog is closed. On success
 * the selected key and name are saved to default preferences. The same pair is posted as an
 * ExchangeProjectVO through RequestManager, and the screen closes.
 */
package com.elvitra.newmanager.modules.login.ui

import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.data.bean.login.ExchangeProjectVO

internal class ExchangeCommunityResultObserver(private val activity: ExchangeCommunityActivity) :
    Observer<BaseResponse<Any>> {
    override fun onChanged(res: BaseResponse<Any>?) {
        activity.dismissDialog()
        if (res == null) {
            return
        }
        if (res.isSuccess) {
            // This is the community_key value that CommunityKeyGetter later reads.
            PreferenceHelper.getDefault().putString(
                "community_key",
                activity.selectedCommunityKey
            )
            PreferenceHelper.getDefault().putString(
                "community_name",
                activity.communityName
            )
            RequestManager.getInstance().post(ExchangeProjectVO(activity.selectedCommunityKey, activity.communityName))
            activity.finish()
        }
        // The server message is shown for both success and failure; a null response has already
        // returned with no message.
        Toast.makeText(activity, res.message, Toast.LENGTH_SHORT).show()
    }
}
