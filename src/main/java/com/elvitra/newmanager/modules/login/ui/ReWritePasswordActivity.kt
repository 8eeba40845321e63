/*
 * First step of a password reset. The user enters a phone number, requests an SMS code, types the
 * code, then goes on to InputNewPasswordActivity with both values. A code request validates the
 * phone number, disables the get-code button and sends an SMSParam through LoginViewModel. The
 * reply reaches ResetCodeResultObserver. startCountdown runs a 60-second timer that relabels the
 * button every second and re-enables it at the end. This screen closes itself only when the next
 * screen returns RESULT_OK for request 1001.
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
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.util.PhoneUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.SMSParam
import kotlinx.android.synthetic.main.activity_rewrite_password.*
import org.jetbrains.anko.startActivityForResult

class ReWritePasswordActivity : BaseToolBarActivity(), View.OnClickListener{

    /**
     * Created lazily on first access, which is observeViewModel during initData.
     */
    private val loginViewModel by lazy(LoginViewModelProvider(this))
    private var countDownTimer: CountDownTimer? = null


    override fun getLayoutId(): Int = R.layout.activity_rewrite_password

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("")
        // Phone changes go to SmsPhoneChangeCallback; code changes only refresh the next button.
        addTextWatcher(et_phone, SmsPhoneChangeCallback(this))
        addTextWatcher(et_verify_code) {
            updateNextButton()
        }
        observeViewModel()
        tv_get_code.setOnClickListener(this)
        iv_clear_phone.setOnClickListener(this)
        btn_rewrite_next.setOnClickListener(this)
    }

    private fun requestSmsCode(){
        if(PhoneUtils.isValidPhone(et_phone.text.toString())){
            showToast(null)
            // Disabled before sending, so repeated taps can't send again; in this class, only the
            // countdown's onFinish re-enables it.
            tv_get_code.isEnabled = false
            sendSms(et_phone.text.toString())
        }else{
            Toast.makeText(this, "请检查手机号是否正确", Toast.LENGTH_SHORT).show()
        }
    }

    private fun sendSms(phone: String){
        val smsParam = SMSParam(phone)
        loginViewModel.sendSms(smsParam)
    }

    private fun addTextWatcher(editText: EditText, textChanged: (String) -> Unit){
        editText.addTextChangedListener(TextChangedWatcher(textChanged))
    }


    override fun onClick(view: View?) {
        when (view) {
            iv_clear_phone -> {
                et_phone.text = Editable.Factory.getInstance().newEditable("")
            }
            tv_get_code -> {
                requestSmsCode()
            }
            btn_rewrite_next -> {
                // Request code 1001 is the one onActivityResult checks before finishing this
                // screen.
                startActivityForResult<InputNewPasswordActivity>(1001,
                    "phone" to et_phone.text.toString(),
                    "code" to et_verify_code.text.toString()
                )
            }

        }
    }

    /**
     * 开始计时
     */
    internal fun startCountdown() {
        // Cancels any running timer first, so a restart never leaves two timers writing the button
        // label.
        countDownTimer?.cancel()
        countDownTimer = null
        // 60000 ms total with 1000 ms ticks; integer division truncates, so 59400 ms left shows as
        // 59s.
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tv_get_code.text = "重新获取验证码(${millisUntilFinished / 1000}s)"
            }

            override fun onFinish() {
                tv_get_code.text = "重新获取验证码"
                tv_get_code.isEnabled = true
            }

        }
        countDownTimer?.start()
    }
    private fun observeViewModel() {
        loginViewModel.smsLiveData.observe(this, ResetCodeResultObserver(this))
    }

    /**
     * 是否可以下一步
     */
    internal fun updateNextButton() {
        btn_rewrite_next.isEnabled = et_phone.text.isNotBlank() && et_verify_code.text.isNotBlank()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelled here so onTick and onFinish can't touch views after the activity is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out of the next screen, leaves this screen open for
        // another try.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            finish()
        }
    }

    companion object
}
