/*
 * Confirms the community picked in SelectCommunityActivity. When both a key and a name are
 * selected, it acts on the intent's "type" extra: it either returns the two values to the caller
 * or submits a new project. Otherwise it shows a toast.
 */
package com.elvitra.newmanager.modules.login.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.syvara.core.util.ToastUtils
import kotlinx.coroutines.CoroutineScope

// Click-handler coroutine confirming the selected community
internal suspend fun CoroutineScope.confirmSelection(view: View?, activity: SelectCommunityActivity) {
    if (activity.selectedKey.isNotEmpty() && activity.selectedName.isNotEmpty()) {
        // Any other or missing type does nothing, so the activity stays open.
        when (activity.intent.getStringExtra("type")) {
            "register" -> {
                val intent = Intent().apply {
                    putExtra("name", activity.selectedName)
                    putExtra("communityKey", activity.selectedKey)
                }
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            "addProject" -> {
                activity.submitNewProject()
            }
        }
    } else {
        ToastUtils.showToast(activity.getContext(), "请先选择社区")
    }
}
