/*
 * Toolbar web screen that loads the "url" extra with JavaScript and DOM storage enabled, takes its
 * title from each loaded page and sets RESULT_OK once a page finishes. Back steps through web
 * history before closing the screen, and the WebView is destroyed along with the activity.
 */
package com.elvitra.newmanager.modules.main.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.syvara.core.app.base.BaseToolBarActivity
import com.elvitra.newmanager.R

/**
 * 网页：打开 extra "url"；页面加载完成即返回 RESULT_OK
 */
class CommonWebviewActivity : BaseToolBarActivity() {

    private lateinit var webView: WebView

    override fun getLayoutId(): Int = R.layout.activity_common_webview

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(savedInstanceState: Bundle?) {
        webView = findViewById(R.id.wv_common)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The page title replaces the toolbar title on every finished load, including
                // navigation inside the web view.
                view?.title?.let { setTitle(it) }
                // Set on the first finished page, so a caller sees RESULT_OK even if the user
                // leaves right after it loads.
                setResult(Activity.RESULT_OK)
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
