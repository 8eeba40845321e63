/*
 * Picks the first screen at launch. It starts the upgrade service, then reads the saved Token and
 * login_type preferences to choose a home activity. It finishes itself so that pressing back does
 * not return to the splash page.
 */
package com.elvitra.newmanager.modules.main.ui

import android.content.Intent
import android.os.Bundle
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.login.ui.LoginActivity
import com.elvitra.newmanager.service.UpgradeApkService

/**
 * 启动页：检查新版本，已登录时按登录类型进入对应首页，否则进入登录页
 */
class SplashActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initData(savedInstanceState: Bundle?) {
        startService(Intent(this, UpgradeApkService::class.java))
        val prefs = PreferenceHelper.getDefault()
        // An empty or absent Token goes to login. Otherwise login_type chooses the home page, and
        // an unrecognised type also falls back to login.
        val target = if (prefs.getString("Token", "").isEmpty()) {
            LoginActivity::class.java
        } else {
            when (prefs.getString("login_type", "")) {
                "login_patrol" -> PatrolMainActivity::class.java
                "login_gate" -> GateMainActivity::class.java
                "login_manager" -> MainActivity::class.java
                else -> LoginActivity::class.java
            }
        }
        startActivity(Intent(this, target))
        finish()
    }
}
