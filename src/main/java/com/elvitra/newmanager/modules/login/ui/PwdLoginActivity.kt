/*
 * Password login screen: the login button is enabled only while both the phone and password fields
 * are non-blank, and a press sends a PwdLoginParam (trimmed phone, trimmed password, push device
 * id) to LoginViewModel. Results come back through observer objects registered on the view models'
 * LiveData. initData calls logout, wires watchers, click handlers and observers, then starts push
 * registration. saveUserInfo stores the user JSON and sets userId, which loginIm later passes to
 * TUIKit.login. checkGpsThenLogin stores its data first, so onActivityResult can retry the IM
 * login after the user returns from another screen.
 */
package com.elvitra.newmanager.modules.login.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.app.event.bean.EventMessage
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.DialogUtils
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.account.LoginViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModelFactory
import com.elvitra.newmanager.util.LocationHelper
import com.elvitra.newmanager.data.bean.login.PwdLoginParam
import com.elvitra.newmanager.data.bean.user.UserInfoVO
import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.SelectPositionActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.main.ui.MainActivity
import com.elvitra.newmanager.thirdpush.ThirdPushManager
import com.huawei.android.hms.agent.HMSAgent
import com.tencent.imsdk.utils.IMFunc
import com.tencent.qcloud.tim.uikit.TUIKit
import common.core.arch.lifecycle.viewmodel.factory.ViewModelFactory
import kotlinx.android.synthetic.main.ac_pwd_login.*
import org.jetbrains.anko.startActivity

class PwdLoginActivity : BaseActivity(), View.OnClickListener {

    internal var workType = ""
    internal var userId = ""
    private var positionObserverAdded = false
    /**
     * Read from the "tokenOverdate" intent extra; it stays false when the extra or the intent is
     * missing.
     */
    private var tokenOverdue = false
    internal var chooseWork = false
    internal var manager = false
    /**
     * Assigned only in checkGpsThenLogin and read in onActivityResult, so an activity result that
     * arrives before checkGpsThenLogin has run throws UninitializedPropertyAccessException.
     */
    private lateinit var pendingData: String
    internal lateinit var loginViewModel: LoginViewModel
    internal lateinit var mainViewModel: MainViewModel

    override fun getLayoutId() = R.layout.ac_pwd_login

    override fun initData(savedInstanceState: Bundle?) {
        intent?.let {
            tokenOverdue = it.getBooleanExtra("tokenOverdate", false)
        }
        loginViewModel = ViewModelProviders.of(this, ViewModelFactory()).get(LoginViewModel::class.java)
        mainViewModel  = ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
        // logout runs on every entry to this screen, before the observers below are attached.
        loginViewModel.logout()
        addTextWatcher(et_phone) {
            updateLoginButtonState()
        }
        addTextWatcher(et_password) {
            updateLoginButtonState()
        }
        iv_clear_phone.setOnClickListener(this)
        tv_pwd_back.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        tv_go_register.setOnClickListener(this)
        observeViewModels()
        initPush()
        // Flags 0 is enough here because only versionName is read from the package info.
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        tv_version_name.text = "当前版本：${pInfo.versionName}"

    }

    private fun initPush() {
        ThirdPushManager.getInstance().start()

        //华为推送
        if (IMFunc.isBrandHuawei()) {
            //华为推送启动
            HMSAgent.connect(this, HuaweiConnectListener)
            registerHmsCallback()
        }
    }

    private fun registerHmsCallback() {
        HMSAgent.Push.getToken(HuaweiTokenResultListener)
    }

    internal fun goSelectPosition(){
        // Subscribes to the "finish" message only once per activity instance, so repeated calls don't add
        // duplicate callbacks. SelectPositionActivity is still started on every call.
        if(positionObserverAdded == false){
            positionObserverAdded = true
            RequestManager.getInstance().register(EventMessage::class.java)
                .subscribe(OpenPositionCallback(this))
        }
        startActivity<SelectPositionActivity>()
    }

    internal fun goGateMain() {
        startActivity<GateMainActivity>()
        finish()
    }

    internal fun goMain() {
        startActivity<MainActivity>()
        finish()
    }

    internal fun goPatrolMain() {
        startActivity<PatrolMainActivity>()
        finish()
    }


    private fun observeViewModels() {
        loginViewModel.userInfoLiveData.observe(this, UserInfoObserver(this))
        mainViewModel.communityInfoLiveData.observe(this, CommunityInfoObserver(this))
        loginViewModel.tokenLiveData.observe(this, ImSignObserver(this))
    }


    /**
     * 是否可以登录
     */
    internal fun updateLoginButtonState() {
        // isNotBlank treats whitespace-only input as empty, so a phone of "   " keeps the button
        // disabled.
        btn_login.isEnabled = et_phone.text.isNotBlank() && et_password.text.isNotBlank()
    }


    override fun onClick(v: View?) {
        when (v) {
            iv_clear_phone -> {
                // Replacing the text fires the phone watcher, which disables the login button
                // again.
                et_phone.text = Editable.Factory.getInstance().newEditable("")
            }
            btn_login -> {
                login()
            }
            tv_go_register -> {
                startActivity<RegisterActivity>()
                finish()
            }
            tv_pwd_back -> {
                onBackPressed()
            }
        }
    }

    private fun login() {
        showToast(null)
        val pushService = PushServiceFactory.getCloudPushService()
        // The push service's device id goes into the login request next to the credentials.
        val deviceId = pushService.deviceId


        // Both fields are trimmed, matching the isNotBlank check that enabled the button, so " abc
        // " is sent as "abc".
        val pwdLoginParam = PwdLoginParam(
            et_phone.text.toString().trim(),
            et_password.text.toString().trim(),
            deviceId
        )
        loginViewModel.loginByPassword(pwdLoginParam)
    }

    /**
     * 保存用户信息
     *
     * @param userInfoBaseResponse 响应
     */
    internal fun saveUserInfo(userInfoBaseResponse: BaseResponse<UserInfoVO>) {
        val json = JsonUtils.toJson(userInfoBaseResponse.data)
        // A null key becomes "", so userId is never null when loginIm passes it to TUIKit.
        userId = userInfoBaseResponse.data.key ?: ""
        PreferenceHelper.getDefault().putString("user_info", json)
    }

    private fun addTextWatcher(editText: EditText, textChanged: (String) -> Unit) {
        editText.addTextChangedListener(TextChangedWatcher(textChanged))
    }


    internal fun checkGpsThenLogin(data: String){
        // Stored before either branch so that onActivityResult can repeat the IM login with the
        // same data.
        pendingData = data
        if (!LocationHelper.isLocationEnabled(this)) {
            DialogUtils.showAlertDialog(
                this, "提示",
                "此应用需要开启您的GPS，确定打开吗", "取消", "去打开",
                LocationPermissionCallback(this, data)
            )
        } else {
            loginIm(data)
        }
    }

    /**
     * IM登录
     *
     * @param data
     */
    internal fun loginIm(data: String){
        // userId is "" unless saveUserInfo has run earlier.
        TUIKit.login(userId, data, ImLoginCallback(this, data))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode and resultCode are ignored, so any returning result retries the IM login
        // with pendingData.
        loginIm(pendingData)
    }


}
