/*
 * Handles the outcome of the chat (IM) login started from PwdLoginActivity. On failure it shows a
 * short toast and posts a LoginFailureToast with the error code and message. On success it stores
 * the sign and the activity's userId in preferences. It then picks the next screen from the
 * activity's manager, chooseWork and workType values, which the project info observer set earlier.
 */
package com.elvitra.newmanager.modules.login.ui

import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.service.SubmitLocationService
import com.elvitra.newmanager.util.LocationHelper
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import org.jetbrains.anko.startService

/**
 * IM登录回调
 */
class ImLoginCallback(
    private val activity: PwdLoginActivity,
    private val sign: String
) : IUIKitCallBack {

    override fun onError(module: String?, errCode: Int, errMsg: String?) {
        ToastUtils.showToast(activity.context, "聊天登录失败")
        // Posting through runOnUiThread keeps this toast on the main thread, whatever thread the
        // callback runs on.
        activity.runOnUiThread(
            LoginFailureToast(
                errCode,
                errMsg
            )
        )
    }

    override fun onSuccess(data: Any?) {
        // The sign saved here is the one given to this callback's constructor, not anything taken
        // from data, and both values are written before any navigation call.
        PreferenceHelper.getDefault().putString("im_sign", sign)
        PreferenceHelper.getDefault().putString("user_key", activity.userId)
        ToastUtils.showToast(activity.context, "登录成功")
        // Branch order matters: manager wins over chooseWork. With a chosen post, workType "mg"
        // opens the gate main screen and any other value opens the patrol main screen. Every
        // branch starts location submission only when location is on and the service is not
        // already running.
        when {
            activity.manager -> {
                // 打开位置服务
                if (LocationHelper.isLocationEnabled(activity)
                    && !SubmitLocationService.isRunning()
                ) {
                    activity.startService<SubmitLocationService>()
                }
                activity.goMain()
            }
            activity.chooseWork -> when (activity.workType) {
                "mg" -> {
                    // 打开位置服务
                    if (LocationHelper.isLocationEnabled(activity)
                        && !SubmitLocationService.isRunning()
                    ) {
                        activity.startService<SubmitLocationService>()
                    }
                    activity.goGateMain()
                }
                else -> {
                    // 打开位置服务
                    if (LocationHelper.isLocationEnabled(activity)
                        && !SubmitLocationService.isRunning()
                    ) {
                        activity.startService<SubmitLocationService>()
                    }
                    activity.goPatrolMain()
                }
            }
            else -> {
                // 打开位置服务
                if (LocationHelper.isLocationEnabled(activity)
                    && !SubmitLocationService.isRunning()
                ) {
                    activity.startService<SubmitLocationService>()
                }
                // Reached when manager and chooseWork are both false, for example a non-manager
                // who has not chosen a post yet.
                activity.goSelectPosition()
            }
        }
    }
}
