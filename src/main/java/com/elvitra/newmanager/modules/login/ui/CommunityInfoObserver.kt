/*
 * Handles the project info result during password login. It stores the project key, name, manager
 * flag and boss info in default preferences, copies manager, workType and chooseWork onto
 * PwdLoginActivity, then asks its loginViewModel to load the sign. A null result only closes the
 * progress dialog.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.data.bean.user.CommunityInfoVO

/**
 * 项目信息监听
 */
internal class CommunityInfoObserver(private val activity: PwdLoginActivity) : Observer<CommunityInfoVO> {

    override fun onChanged(t: CommunityInfoVO?) {
        activity.dismissDialog()
        if (t != null) {
            // Everything below, including the sign load, is skipped when project is null, so login
            // stops here with the dialog closed.
            t.project?.let { project ->
                PreferenceHelper.getDefault().putString("community_key", project.key)
                PreferenceHelper.getDefault().putString("community_name", project.name)
                PreferenceHelper.getDefault().putBoolean("is_manager", t.manager)
                t.boss?.let { boss ->
                    PreferenceHelper.getDefault().putString("manager_info", JsonUtils.toJson(boss))
                }
                activity.manager = t.manager
                activity.workType = t.workType
                activity.chooseWork = t.chooseWork
                activity.loginViewModel.loadSign()
            }
        } else {
            activity.dismissDialog()
        }
    }

}
