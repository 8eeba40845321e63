/*
 * Dialog shown after the new package is downloaded. It shows the version and notes, and confirm
 * starts the system installer for the file at data.apkUrl. A forced upgrade makes the dialog
 * non-cancelable, hides the cancel button, and keeps the dialog open after install starts.
 */
package com.elvitra.newmanager.weight

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.syvara.core.base.dialog.BaseDialog
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.UpgradeDataBean
import java.io.File

/**
 * 新版本已下载完成的提示：显示版本和说明，确认后安装下载好的安装包；强制升级时不能取消
 */
class UpgradeDialog(context: Context, private val data: UpgradeDataBean) :
    BaseDialog(context, !data.isForceUpgrade) {

    init {
        setContentView(R.layout.dialog_upgrade)
        findViewById<TextView>(R.id.tv_upgrade_version)?.text = "发现新版本 " + data.version
        // Falls back to remark when content is empty.
        findViewById<TextView>(R.id.tv_upgrade_content)?.text = if (data.content.isEmpty()) data.remark else data.content
        findViewById<TextView>(R.id.tv_upgrade_cancel)?.apply {
            visibility = if (data.isForceUpgrade) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_upgrade_confirm)?.setOnClickListener { install() }
    }

    private fun install() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // apkUrl is treated as a local file path. FileProvider requires the
            // "<package>.fileprovider" authority and a configured root covering that path;
            // otherwise getUriForFile throws and the catch below shows the path.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(data.apkUrl)), "application/vnd.android.package-archive")
            // NEW_TASK is needed because the context may not be an Activity. The read grant lets
            // the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
            // For forced upgrades the dialog stays, so returning from the installer without
            // installing still blocks the app.
            if (!data.isForceUpgrade) dismiss()
        } catch (e: Exception) {
            ToastUtils.showToast(context, "无法打开安装包：" + data.apkUrl)
        }
    }
}
