/*
 * Dialog that shows a QR code built from a base URL plus the stored "community_key", with a close
 * button that dismisses it.
 */
package com.elvitra.newmanager.weight

import android.content.Context
import android.widget.ImageView
import cn.bertsir.zbar.utils.QRUtils
import com.syvara.core.app.net.base.ApiConstants
import com.syvara.core.base.dialog.BaseDialog
import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.R
import com.elvitra.newmanager.config.ApiConfig
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 对话框
 */
class PassDataQrDialog : BaseDialog {


    private lateinit var context: Context
    constructor(context: Context) : this(context, true){
        initView()
    }
    /**
     * The one-argument constructor delegates here with cancelable = true.
     */
    constructor(context: Context, cancelable: Boolean) : super(context, cancelable) {
        this.context = context
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_qr_code)
        val ivClose = findViewById<ImageView>(R.id.iv_dialog_close)!!
        // 点击关闭按钮时关闭对话框
        ivClose.onClick {
            dismiss()
        }
    }

    /**
     * Call after construction; each call regenerates the bitmap. The flag chooses the base:
     * ApiConfig.getQrBaseUrl() when true, ApiConstants.getSurveyUrl() when false.
     */
    fun showQrCode(isPatrol: Boolean) {
        //初始化界面数据
        val ivCode = findViewById<ImageView>(R.id.iv_qr_code)!!
        val qrString: String
        if (isPatrol) {
            qrString = ApiConfig.getQrBaseUrl() + PreferenceHelper.getInstance().getString("community_key", "")
        }
        else {
            qrString = ApiConstants.getSurveyUrl() + PreferenceHelper.getInstance().getString("community_key", "")
        }
        // The QR content is plain string concatenation of the chosen base and the key, with no
        // separator added.
        ivCode.setImageBitmap(QRUtils.getInstance().createQRCode(qrString))
    }
}
