/*
 * Shows a relogin prompt that ignores touches outside its window; the relogin button's click is
 * handled by LoginClickListener, which receives this activity.
 */
package com.elvitra.newmanager.modules.login.ui

import android.os.Bundle
import com.syvara.core.app.base.BaseActivity
import com.elvitra.newmanager.R
import kotlinx.android.synthetic.main.activity_logout_dialog.*

/**
 * 聊天掉线提示：点击重新登录聊天
 */
class LogoutDialogActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_logout_dialog

    override fun initData(savedInstanceState: Bundle?) {
        setFinishOnTouchOutside(false)
        btn_relogin.setOnClickListener(LoginClickListener(this))
    }
}
