/*
 * Asks the server for an upgrade on every start and, through the response observer, downloads the
 * package into the apk cache path. The download resumes from the local file's length when a
 * preference entry exists for the same URL. upgradeCode records the version being fetched, and
 * other code can read it statically.
 */
package com.elvitra.newmanager.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.elvitra.newmanager.data.bean.UpgradeDataBean
import com.elvitra.newmanager.http.FileDownloader
import com.elvitra.newmanager.util.FileCacheManager
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.RxSchedulers
import java.io.File

/**
 * 检查新版本，有新版本时下载安装包（断点续传），下载完成后在总线上发出 UpgradeDataBean
 */
class UpgradeApkService : Service() {

    companion object {
        /**
         * 正在下载的新版本号
         */
        @JvmStatic
        var upgradeCode: Int = 0
    }

    /**
     * Must be set before downloadApk runs, otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var upgradeData: UpgradeDataBean

    private val apiService by lazy(ApiServiceFactory)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        apiService.checkUpgrade()
            .compose<BaseResponse<UpgradeDataBean>>(RxSchedulers.ioMain())
            .subscribe(UpgradeResponseObserver(this))
        // START_NOT_STICKY means the check is not repeated if the system kills the service.
        return START_NOT_STICKY
    }

    /**
     * 同一地址下载过（有记录）时从本地文件已有的长度继续，否则从头下载
     */
    fun downloadApk(url: String) {
        // version must parse as an integer, otherwise toInt throws NumberFormatException before
        // the download starts.
        upgradeCode = upgradeData.version.toInt()
        val file = File(FileCacheManager.apkPath, upgradeData.apkName)
        val stored = PreferenceHelper.getDefault().getString(url, "")
        // Resumes only when both conditions hold. Example: a stored entry for the URL and a
        // 2,097,152-byte file give offset 2097152. A missing entry or missing file gives 0.
        val offset = if (stored.isEmpty() || !file.exists()) 0L else file.length()
        FileDownloader().download(offset, url, upgradeData.apkName, ApkDownloadListener(this))
    }
}
