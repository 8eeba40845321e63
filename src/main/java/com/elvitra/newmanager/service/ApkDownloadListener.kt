/*
 * Reacts to the outcome of an APK download for UpgradeApkService. On failure it removes the cached
 * APK path. On success it fills the service's shared upgradeData with the local file, the upgrade
 * code and a user-facing message, then publishes that object on the RequestManager bus. Progress
 * is only logged.
 */
package com.elvitra.newmanager.service

import android.os.Handler
import android.os.Looper
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.Logger
import com.elvitra.newmanager.http.FileDownloader
import com.elvitra.newmanager.util.FileCacheManager

class ApkDownloadListener internal constructor(private val service: UpgradeApkService) : FileDownloader.DownloadCallback {
    override fun onFailure(msg: String) {
        // Deletes everything under FileCacheManager.apkPath so that a partial download is not left
        // behind.
        FileCacheManager.deleteRecursively(FileCacheManager.apkPath)
        Logger.log("<<<<  下载发生错误   >>>>>")
    }

    override fun onProgress(progress: Int) {
        Logger.log("<<<<  $progress   >>>>>")
    }

    /**
     * Relies on service.upgradeData having been set beforehand (UpgradeResponseObserver does
     * this), because only apkUrl, code and content are overwritten here.
     */
    override fun onSuccess(apkUrl: String) {
        service.upgradeData.apkUrl = apkUrl
        service.upgradeData.code = UpgradeApkService.upgradeCode
        service.upgradeData.content = "本次更新很重要，需要您允许本次更新，否则可能会导致APP无法正常使用，感谢您的配合"
        // Posting through a main-looper Handler delivers the bus event on the main thread,
        // whatever thread runs this callback.
        Handler(Looper.getMainLooper()).post { RequestManager.getInstance().post(service.upgradeData) }
        Logger.log("<<<<  下载完成   >>>>>")
    }
}
