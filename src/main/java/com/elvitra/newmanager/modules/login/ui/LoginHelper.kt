/*
 * Drives the steps after a successful SMS-code login: onLoginSuccess loads project info, the
 * project observer saves it to preferences and requests the chat signature, and the signature
 * observer logs in to the chat client and then routes to a home screen. The chain depends on
 * LoginActivity setting userId before the signature arrives, and on the project step filling
 * manager, workType and chooseWork before goHome reads them. Both observers are registered in init
 * against the activity's lifecycle, so the helper has to be built after the activity's view model.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.event.bean.EventMessage
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.rx.bus.event.LoginSuccessEvent
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.user.CommunityInfoVO
import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.SelectPositionActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModelFactory
import com.elvitra.newmanager.modules.main.ui.MainActivity
import com.elvitra.newmanager.service.SubmitLocationService
import com.elvitra.newmanager.util.LocationHelper
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startService

/**
 * 验证码登录成功后：加载项目信息，取聊天签名登录聊天，再按岗位进入首页
 */
class LoginHelper(private val activity: LoginActivity) {

    /**
     * Set by LoginActivity from the login response; used as the chat user id and saved under
     * "user_key" after the chat login succeeds.
     */
    internal var userId = ""
    /**
     * manager, workType and chooseWork are copied from project info and read only in goHome.
     */
    private var manager = false
    private var workType = ""
    private var chooseWork = false
    /**
     * Stops goHome from subscribing to the event bus again when the select-position route is taken
     * more than once.
     */
    private var positionObserverAdded = false
    /**
     * Obtained with the activity as owner, so it lives in the activity's view model store.
     */
    private val mainViewModel: MainViewModel =
        ViewModelProviders.of(activity, MainViewModelFactory()).get(MainViewModel::class.java)

    init {
        mainViewModel.communityInfoLiveData.observe(activity, Observer { onCommunityInfo(it) })
        activity.loginViewModel.tokenLiveData.observe(activity, Observer { onSign(it) })
    }

    fun onLoginSuccess() {
        mainViewModel.loadCommunityInfo()
    }

    /**
     * 项目信息：存入配置，记下岗位，再取聊天签名
     */
    private fun onCommunityInfo(info: CommunityInfoVO?) {
        // Dismissed before the null check, so a missing project still closes the dialog but ends
        // the chain without a signature request.
        activity.dismissDialog()
        val project = info?.project ?: return
        PreferenceHelper.getDefault().putString("community_key", project.key)
        PreferenceHelper.getDefault().putString("community_name", project.name)
        PreferenceHelper.getDefault().putBoolean("is_manager", info.manager)
        // manager_info is written only when boss is present; otherwise an earlier saved value
        // stays.
        info.boss?.let { boss ->
            PreferenceHelper.getDefault().putString("manager_info", JsonUtils.toJson(boss))
        }
        manager = info.manager
        workType = info.workType
        chooseWork = info.chooseWork
        // The signature is requested only after the fields above are set, so goHome sees this
        // project's manager, workType and chooseWork values.
        activity.loginViewModel.loadSign()
    }

    /**
     * 聊天签名：成功则登录聊天
     */
    private fun onSign(response: BaseResponse<String>?) {
        if (response == null) {
            return
        }
        if (!response.isSuccess) {
            ToastUtils.showToast(activity.context, response.message)
            return
        }
        val sign = response.data
        // userId is passed as is, so it is empty if the login response had no key.
        TUIKit.login(userId, sign, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                PreferenceHelper.getDefault().putString("im_sign", sign)
                PreferenceHelper.getDefault().putString("user_key", userId)
                ToastUtils.showToast(activity.context, "登录成功")
                // Posts a LoginSuccessEvent on the bus before any service start or navigation.
                RequestManager.getInstance().post(LoginSuccessEvent())
                // 打开位置服务
                if (LocationHelper.isLocationEnabled(activity) && !SubmitLocationService.isRunning()) {
                    // Started only when location is on and the service is not already running, so
                    // it is never started twice from here.
                    activity.startService<SubmitLocationService>()
                }
                goHome()
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                ToastUtils.showToast(activity.context, "聊天登录失败")
                // The code and message go to LoginFailureToast on the UI thread, after the generic
                // chat failure toast.
                activity.runOnUiThread(LoginFailureToast(errCode, errMsg))
            }
        })
    }

    /**
     * 管理员进首页；已选岗位按岗位类型进门岗或巡逻首页；否则去选岗
     */
    private fun goHome() {
        // Order matters: manager is checked before chooseWork, so a manager who has chosen a post
        // still opens MainActivity.
        when {
            manager -> {
                activity.startActivity<MainActivity>()
                activity.finish()
            }
            chooseWork -> {
                // Only workType "mg" opens the gate screen; any other value opens the patrol
                // screen.
                if (workType == "mg") {
                    activity.startActivity<GateMainActivity>()
                } else {
                    activity.startActivity<PatrolMainActivity>()
                }
                activity.finish()
            }
            else -> {
                if (!positionObserverAdded) {
                    positionObserverAdded = true
                    // OpenPositionCallback finishes this login screen when an EventMessage with
                    // text "finish" is posted.
                    RequestManager.getInstance().register(EventMessage::class.java)
                        .subscribe(OpenPositionCallback(activity))
                }
                // Unlike the other branches, this one leaves the login activity open until that
                // event closes it.
                activity.startActivity<SelectPositionActivity>()
            }
        }
    }
}
