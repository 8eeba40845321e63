/*
 * SMS-code login screen: the phone and code fields gate the login button, the get-code button
 * sends an SMS request, and login first checks location services before posting the phone, code
 * and push device id. A successful login response is stored in preferences and handed to
 * LoginHelper, which carries on with project info, chat sign-in and navigation. Login can resume
 * from three places: the location-on branch, the location dialog's cancel, and the return from
 * location settings, and each calls prepareLogin before login.
 */
package com.elvitra.newmanager.modules.login.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.DialogUtils
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.account.LoginViewModel
import com.elvitra.newmanager.data.bean.login.PhoneLoginParam
import com.elvitra.newmanager.data.bean.login.SMSParam
import com.elvitra.newmanager.data.bean.user.UserInfoVO
import com.elvitra.newmanager.util.LocationHelper
import com.tencent.qcloud.tim.uikit.TUIKit
import common.core.arch.lifecycle.viewmodel.factory.ViewModelFactory
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

/**
 * 验证码登录界面
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read once from the intent extra "tokenOverdate", defaulting to false when the extra is
     * absent.
     */
    private var tokenOverdue = false
    /**
     * Held so a new countdown can cancel the previous one and onDestroy can stop it.
     */
    private var codeTimer: CountDownTimer? = null
    /**
     * internal so LoginHelper can observe its token LiveData and call loadSign; it must be
     * assigned before LoginHelper is built.
     */
    internal lateinit var loginViewModel: LoginViewModel
    private lateinit var loginHelper: LoginHelper

    override fun getLayoutId() = R.layout.activity_login

    override fun initData(savedInstanceState: Bundle?) {
        intent?.let {
            tokenOverdue = it.getBooleanExtra("tokenOverdate", false)
        }
        // 登录过期：退出聊天
        if (tokenOverdue) {
            TUIKit.logout(EmptyUIKitCallBack())
        }
        loginViewModel = ViewModelProviders.of(this, ViewModelFactory()).get(LoginViewModel::class.java)
        // Must come after loginViewModel is assigned, because LoginHelper's init block reads
        // loginViewModel.tokenLiveData; swapping these two lines would throw
        // UninitializedPropertyAccessException.
        loginHelper = LoginHelper(this)
        // logout is called on every entry to this screen, whether or not the token expired.
        loginViewModel.logout()
        et_phone.addTextChangedListener(TextChangedWatcher(PhoneTextChangeHandler(this)))
        et_code.addTextChangedListener(TextChangedWatcher(CodeTextChangeHandler(this)))
        tv_get_code.setOnClickListener(this)
        iv_clear_phone.setOnClickListener(this)
        iv_clear_code.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        tv_pwd_login.setOnClickListener(this)
        // Both observers are bound to this activity's lifecycle, so results are delivered only
        // while it is started.
        loginViewModel.smsLiveData.observe(this, GetCodeResultObserver(this))
        loginViewModel.userInfoLiveData.observe(this, PhoneLoginResultObserver(this))
    }

    override fun onClick(v: View?) {
        when (v) {
            tv_get_code -> {
                showToast(null)
                // Disabled before sending so repeated taps cannot send duplicate SMS requests;
                // this method never re-enables it.
                tv_get_code.isEnabled = false
                // The phone is trimmed first, so " 12345 " is sent as "12345".
                loginViewModel.sendSms(SMSParam(et_phone.text.toString().trim()))
            }
            iv_clear_phone -> {
                // Replacing the text fires the registered text watcher, so the phone change
                // handler runs again for the empty value.
                et_phone.text = Editable.Factory.getInstance().newEditable("")
            }
            iv_clear_code -> {
                et_code.text = Editable.Factory.getInstance().newEditable("")
            }
            btn_login -> {
                // Only the trimmed phone is passed on; the code is read later inside login.
                checkGpsThenLogin(et_phone.text.toString().trim())
            }
            tv_pwd_login -> {
                startActivity<PwdLoginActivity>()
            }
        }
    }

    /**
     * 是否可以登录
     */
    internal fun checkLoginEnabled() {
        // isNotBlank keeps the button disabled for whitespace-only input such as "  " in either
        // field.
        btn_login.isEnabled = et_phone.text.isNotBlank() && et_code.text.isNotBlank()
    }

    /**
     * 开始验证码倒计时
     */
    internal fun startCountDown() {
        // Cancelling first stops an earlier timer from ticking alongside the new one.
        codeTimer?.cancel()
        // The last two arguments run the timer for 60000 ms with a tick every 1000 ms, about 60
        // ticks.
        codeTimer = CodeCountDownTimer(this, 1000L, 60000L, 60000L, 1000L)
        codeTimer?.start()
    }

    /**
     * 定位没开时先提示，取消也继续登录
     */
    private fun checkGpsThenLogin(phone: String) {
        // When location is off, PhoneLoginLocationListener decides: cancel logs in at once,
        // confirm opens location settings, and onActivityResult resumes login on return.
        if (!LocationHelper.isLocationEnabled(this)) {
            DialogUtils.showAlertDialog(
                this, "提示",
                "此应用需要开启您的GPS，确定打开吗", "取消", "去打开",
                PhoneLoginLocationListener(this, phone)
            )
        } else {
            prepareLogin(phone)
            login(phone)
        }
    }

    internal fun prepareLogin(phone: String) {
        showToast(null)
    }

    internal fun login(phone: String) {
        // The push device id is read at login time and sent with the credentials.
        val deviceId = PushServiceFactory.getCloudPushService().deviceId
        // The code is taken from its field here and trimmed, rather than passed in by callers.
        val param = PhoneLoginParam(phone, et_code.text.toString().trim(), deviceId)
        loginViewModel.loginByPhone(param)
    }

    /**
     * Called by PhoneLoginResultObserver when the login response is null.
     */
    internal fun onLoginFailed() {
        ToastUtils.showToast(context, "登录失败，请重试")
    }

    /**
     * 保存用户信息
     */
    internal fun onUserInfoResponse(response: BaseResponse<UserInfoVO>) {
        // The whole user object is stored as JSON under "user_info"; a null key becomes an empty
        // userId, which LoginHelper later passes to the chat login.
        PreferenceHelper.getDefault().putString("user_info", JsonUtils.toJson(response.data))
        loginHelper.userId = response.data.key ?: ""
    }

    /**
     * Gives result observers access to the private helper.
     */
    internal fun getLoginHelper() = loginHelper

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 从定位设置回来后继续登录
        if (requestCode == LocationHelper.getLocationRequestCode()) {
            // The phone is read again from the field because the dialog's value is not carried
            // through the settings round trip.
            val phone = et_phone.text.toString().trim()
            prepareLogin(phone)
            login(phone)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from reaching this destroyed activity's views.
        codeTimer?.cancel()
        codeTimer = null
    }
}
