/*
 * Drives the registration screen: the user picks an enterprise, then a community, then a position,
 * uploads identity pictures, fills name, gender, phone and SMS code, and submits. Clicks arrive in
 * onClick, which either asks LoginViewModel to load or send data or opens another activity for a
 * result. LiveData results come back through observer objects registered in observeViewModel, and
 * picker choices come back through callback objects, and every one of these receives this
 * activity. The chosen keys, cached lists and countdown timer live in fields shared with those
 * helpers. onRefreshState recomputes whether the submit button is enabled after text edits, gender
 * changes and identity results.
 */
package com.elvitra.newmanager.modules.login.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import common.core.arch.lifecycle.viewmodel.factory.ViewModelFactory
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.popup.OptionPickerPopup
import com.syvara.core.util.ClickUtils
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.Logger
import com.syvara.core.util.PhoneUtils
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.account.LoginViewModel
import com.elvitra.newmanager.data.bean.login.CommunityListVO
import com.elvitra.newmanager.data.bean.login.EnterpriseListVO
import com.elvitra.newmanager.data.bean.login.PicTypeUrlVO
import com.elvitra.newmanager.data.bean.login.PositionVO
import com.elvitra.newmanager.data.bean.login.RegisterParam
import com.elvitra.newmanager.data.bean.login.SMSParam
import com.elvitra.newmanager.data.bean.user.UserInfoVO
import com.elvitra.newmanager.modules.main.ui.MainActivity
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class RegisterActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val instance: RegisterActivity by lazy { RegisterActivity() }
    }

    /**
     * Set in initData, and any use before that throws because the property is lateinit.
     */
    private lateinit var loginViewModel: LoginViewModel

    /**
     * Cache of enterprises: null means not loaded yet, so a tap on tv_enterprise loads it, and
     * once it is set, taps open the picker straight from the cache. The lists are internal so
     * other classes in the same module can read and write them.
     */
    internal var enterprises: List<EnterpriseListVO>? = null
    internal var communities: List<CommunityListVO>? = null
    internal var positions: List<PositionVO>? = null

    /**
     * At most one countdown runs at a time, because startCountDown, resetCodeButton and onDestroy
     * all cancel the previous timer.
     */
    private var codeTimer: CountDownTimer? = null
    internal var ready = false

    /**
     * An empty string means nothing is chosen, and tv_community refuses to open the community
     * screen while enterpriseKey is empty.
     */
    internal var enterpriseKey = ""
    internal var positionKey = ""

    internal var selectedIndex = -1
    /**
     * Filled from the community screen's result, and tv_job only loads positions once this key is
     * non-empty.
     */
    internal var communityKey = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Scoped to this activity through ViewModelProviders, so the same instance is returned
        // across configuration changes.
        loginViewModel = ViewModelProviders.of(
            this,
            ViewModelFactory()
        ).get(LoginViewModel::class.java)
        loginViewModel.logout()
        // The three text watchers and the gender listener each re-evaluate the submit button after
        // every change.
        addTextWatcher(et_name) { onRefreshState() }
        addTextWatcher(et_phone) { onRefreshState() }
        addTextWatcher(et_verification_code) { onRefreshState() }
        rg_gender.setOnCheckedChangeListener { _, _ -> onRefreshState() }
        tv_register_back.setOnClickListener(this)
        iv_clear_phone.setOnClickListener(this)
        iv_clear_code.setOnClickListener(this)
        tv_enterprise.setOnClickListener(this)
        tv_community.setOnClickListener(this)
        tv_job.setOnClickListener(this)
        tv_identify.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Each LiveData is observed with this activity as lifecycle owner, so nothing is delivered
        // after it is destroyed, and each observer receives the activity so it can update the
        // fields and views.
        loginViewModel.positionLiveData.observe(this, JobListObserver(this))
        loginViewModel.communityLiveData.observe(this, CommunityListObserver(this))
        loginViewModel.enterpriseLiveData.observe(this, EnterpriseListObserver(this))
        loginViewModel.smsLiveData.observe(this, SendCodeResultObserver(this))
        loginViewModel.registerLiveData.observe(this,RegisterResultObserver(this))
        loginViewModel.userInfoLiveData.observe(this,RegisterLoginObserver(this))
    }


    /**
     * The button is enabled only when all eight checks pass. For example, if every field is filled
     * but neither radio button is checked, the button stays disabled. Each picker TextView counts
     * as chosen as soon as it holds any text.
     */
    internal fun onRefreshState() {
        val enterpriseChosen = tv_enterprise.length() > 0
        val communityChosen = tv_community.length() > 0
        val jobChosen = tv_job.length() > 0
        val identityUploaded = tv_identify.length() > 0

        val nameFilled = et_name.text.isNotBlank()
        val genderChecked = rb_male.isChecked || rb_female.isChecked

        val phoneFilled = et_phone.text.isNotBlank()

        val codeFilled = et_verification_code.text.isNotBlank()
        btn_login.isEnabled = enterpriseChosen && communityChosen && jobChosen && identityUploaded && nameFilled && genderChecked && phoneFilled && codeFilled
    }

    private fun requestVerificationCode() {
        val phone = et_phone.text.toString().trim()
        // The input is trimmed first, so a phone made only of spaces is treated as empty and no
        // request is sent.
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            Toast.makeText(this, "请检查手机号是否正确", Toast.LENGTH_SHORT).show()
            return
        }
        showToast(null)
        // Stays disabled until the request fails, the countdown ends or resetCodeButton runs, so
        // repeated taps cannot send several SMS requests.
        tv_get_code.isEnabled = false
        requestSms(phone)
    }

    private fun addTextWatcher(editText: EditText, change: (String) -> Unit) {
        editText.addTextChangedListener(SimpleTextWatcher(change))
    }

    private fun requestSms(phone: String) {
        val smsParam = SMSParam(phone)
        loginViewModel.sendSms(smsParam)
    }


    /**
     * Any running timer is cancelled and dropped before the new one is created, so two countdowns
     * never update tv_get_code at once.
     */
    internal fun startCountDown() {
        codeTimer?.cancel()
        codeTimer = null
        codeTimer = GetCodeCountDownTimer(this, 1000L, 60000L, 60000L, 1000L)
        codeTimer?.start()
    }

    /**
     * Stops the countdown first, then restores the get-code button to enabled with its default
     * label.
     */
    internal fun resetCodeButton() {
        codeTimer?.cancel()
        codeTimer = null
        tv_get_code.isEnabled = true
        tv_get_code.text = "获取验证码"
    }

    internal fun showEnterpriseDialog(list: List<EnterpriseListVO>) {
        // An empty enterprise list opens no picker and shows no message, unlike the community and
        // position lists.
        if (list.isNotEmpty()) {
            OptionPickerPopup(this)
                .apply {
                    setOptions("选择企业", list.map { it.enterpriseName })
                    // The callback receives the same list, in the same order as the displayed
                    // names.
                    setOnOptionConfirmListener(EnterprisePickCallback(this@RegisterActivity,list))
                }.showAtBottom(tv_enterprise)
        }
    }

    internal fun showCommunityDialog(list: MutableList<CommunityListVO>) {
        val communities = mutableListOf<String>()
        for (item in list) {
            communities.add(item.name)
        }
        // An empty community list shows a toast instead of the picker.
        if (communities.isNotEmpty()) {
            OptionPickerPopup(this)
                .apply {
                    setOptions("选择社区", communities)
                    setOnOptionConfirmListener(CommunityPickCallback(this@RegisterActivity, list))
                }.showAtBottom(tv_community)
        } else {
            ToastUtils.showToast(context, "没有社区")
        }
    }

    internal fun showPositionDialog(list: List<PositionVO>) {
        val positions = mutableListOf<String>()
        for (item in list) {
            positions.add(item.name)
        }
        if (positions.isNotEmpty()) {
            OptionPickerPopup(this)
                .apply {
                    setOptions("选择岗位", positions)
                    setOnOptionConfirmListener(JobPickCallback(this@RegisterActivity, list))
                }.showAtBottom(tv_job)
        } else {
            ToastUtils.showToast(this, "没有岗位")
        }
    }

    /**
     * finish removes this screen, so going back from MainActivity does not return to registration.
     */
    internal fun navigateToMain() {
        startActivity<MainActivity>()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        codeTimer?.cancel()
        codeTimer = null
    }

    /**
     * Set together, and only by the identity-upload result, and reading any of them before that
     * result throws UninitializedPropertyAccessException.
     */
    private lateinit var mCardFront: String
    private lateinit var mCardBack: String
    private lateinit var mFaceKey: String
    /**
     * The request codes match those passed to startActivityForResult in onClick: 1020 for
     * SelectCommunityActivity and 18 for UserIdentifyActivity. Any result code other than
     * RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1020 -> {
                    communityKey = data?.getStringExtra("communityKey") ?: ""
                    tv_community.text = data?.getStringExtra("name")
                    // A new community invalidates the chosen position, because positions are
                    // loaded per community and enterprise, so both the key and the label are
                    // cleared.
                    positionKey = ""
                    tv_job.text = ""
                }
                18 -> {
                    val vo = data?.getParcelableExtra<PicTypeUrlVO>("pic_url")
                    vo?.let {
                        // Only a result with all three picture keys non-empty marks identity as
                        // uploaded and stores the keys. Otherwise tv_identify keeps its earlier
                        // text and the earlier keys stay.
                        if (it.cardFront.isNotEmpty() && it.cardBack.isNotEmpty() && it.userFace.isNotEmpty()) {
                            tv_identify.text = "已上传"
                            mCardFront = it.cardFront
                            mCardBack = it.cardBack
                            mFaceKey = it.userFace
                        }
                        Logger.log(it.cardFront)
                        Logger.log(it.cardBack)
                        Logger.log(it.userFace)
                    }
                    onRefreshState()
                }
            }
        }
    }

    /**
     * Serializes the response data to JSON and stores it under user_info in the default
     * preferences, replacing any earlier value.
     */
    internal fun saveUserInfo(bean: BaseResponse<UserInfoVO>) {
        val userInfo = JsonUtils.toJson(bean.data)
        PreferenceHelper.getDefault().putString("user_info", userInfo)
    }

    override fun onClick(v: View?) {
        // Views are matched by identity, and a click on any other view does nothing.
        when (v) {
            tv_register_back -> {
                onBackPressed()
            }
            tv_enterprise -> {
                // Rapid repeat taps return early whenever ClickUtils.isFastClick reports one.
                if (ClickUtils.isFastClick()) {
                    return
                }
                if (enterprises == null) {
                    showToast(null)
                    loginViewModel.loadEnterprises()
                } else {
                    showEnterpriseDialog(enterprises!!)
                }
            }
            tv_community -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                if (enterpriseKey.isEmpty()) {
                    ToastUtils.showToast(context, "请先选择企业")
                    return
                }
                startActivityForResult<SelectCommunityActivity>(1020, "type" to "register","communityKey" to enterpriseKey)
            }
            iv_clear_phone -> {
                et_phone.text = Editable.Factory.getInstance().newEditable("")
            }
            iv_clear_code -> {
                et_verification_code.text = Editable.Factory.getInstance().newEditable("")
            }
            tv_get_code -> {
                requestVerificationCode()
            }

            tv_job -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                // Positions need both keys, so a community must be chosen before a position can be
                // loaded.
                if (communityKey.isNotEmpty()) {
                    dismissDialog()
                    showToast(null)
                    loginViewModel.loadPositions(communityKey,enterpriseKey)
                } else {
                    ToastUtils.showToast(context, "请先选择社区")
                }
            }
            tv_identify -> {
                startActivityForResult<UserIdentifyActivity>(18)
            }
            btn_login -> {
                submitRegister()
            }
        }
    }

    /**
     * Gathers the trimmed form fields, the push device id and the keys chosen earlier into
     * RegisterParam in its constructor order, then hands it to the view model. The outcome arrives
     * through registerLiveData, and submission needs the identity-upload result to have set the
     * three picture keys first.
     */
    private fun submitRegister() {
        showToast(null)
        val pushService = PushServiceFactory.getCloudPushService()
        val deviceId = pushService.deviceId
        val name = et_name.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        val code = et_verification_code.text.toString().trim()
        val param = RegisterParam(
            phone,
            positionKey,
            code,
            name,
            enterpriseKey,
            enterpriseKey,
            communityKey,
            deviceId,
            mCardFront,
            mCardBack,
            mFaceKey
        )
        loginViewModel.register(param)
    }
}
