/*
 * Screen for setting a new password. It reads phone and code from the launching intent and enables
 * the submit button only while both password fields are non-blank. On submit it sends phone, code
 * and the confirm field's text in a RewritePsdVO to the view model, and PasswordChangeObserver
 * handles the rewritePsdLiveData result.
 */
package com.elvitra.newmanager.modules.login.ui

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.syvara.core.app.base.BaseToolBarActivity
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.RewritePsdVO
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 输入新密码页面
 */
class InputNewPasswordActivity : BaseToolBarActivity() {

    private val viewModelLazy = lazy(NewPasswordViewModelProvider(this))

    private val loginViewModel by viewModelLazy

    /**
     * Null when the intent lacks the extra, and submitNewPassword turns null into an empty string.
     */
    private var phone: String? = ""
    private var code: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_input_new_password
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("")
        phone = intent?.getStringExtra("phone")
        code = intent?.getStringExtra("code")
        addTextWatcher(findViewById(R.id.et_new_psd), NewPasswordTextHandler(this))
        addTextWatcher(findViewById(R.id.et_confirm_psd), ConfirmPasswordTextHandler(this))
        findViewById<Button>(R.id.btn_rewrite_psd).onClick {
            NewPasswordSubmitHandler(this@InputNewPasswordActivity).onClick(this, it!!)
        }
        observeResult()
    }

    /**
     * 更新确定按钮状态
     */
    internal fun updateButtonState() {
        // Blank means empty or whitespace only, so "   " keeps the button disabled, and the two
        // fields are not compared here.
        findViewById<Button>(R.id.btn_rewrite_psd).isEnabled =
            findViewById<EditText>(R.id.et_new_psd).text.isNotBlank()
                    && findViewById<EditText>(R.id.et_confirm_psd).text.isNotBlank()
    }

    /**
     * 确定按钮处理事件
     */
    internal fun submitNewPassword() {
        showDialog("")
        val phoneValue = phone ?: ""
        val codeValue = code ?: ""
        // Only the confirm field's text is sent, and the new password field is used just to gate
        // the button.
        val confirmPsdValue = findViewById<EditText>(R.id.et_confirm_psd).text.toString()
        val vo = RewritePsdVO(phoneValue, codeValue, confirmPsdValue)
        loginViewModel.rewritePassword(vo)
    }

    private fun observeResult() {
        loginViewModel.rewritePsdLiveData.observe(
            this,
            PasswordChangeObserver(this)
        )
    }

    private fun addTextWatcher(editText: EditText, action: (text: String) -> Unit) {
        editText.addTextChangedListener(TextChangeWatcher(action))
    }
}
