/*
 * Handles the confirm click on the community-switch screen. It needs both a selected key and a
 * name. Picking the current community just closes the screen, any other community goes to
 * confirmSelection, and a missing key or name toasts that a community must be chosen first.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.View
import com.syvara.core.util.ToastUtils
import kotlinx.coroutines.CoroutineScope

internal class ExchangeCommunityClickHandler(private val activity: ExchangeCommunityActivity) {
    suspend fun onClick(scope: CoroutineScope, view: View) {
        if (activity.selectedCommunityKey.isNotEmpty() && activity.communityName.isNotEmpty()) {
            if (activity.selectedCommunityKey == activity.communityKey) {
                activity.finish()
            } else {
                activity.confirmSelection()
            }
        } else {
            ToastUtils.showToast(activity.getContext(), "请先选择社区")
        }
    }
}
