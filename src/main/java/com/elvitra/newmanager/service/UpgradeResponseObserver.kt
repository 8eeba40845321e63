/*
 * Handles the server's upgrade check for UpgradeApkService. A successful response is stored as the
 * service's upgradeData. Its version is then compared as an integer with the installed
 * versionCode, and a download starts only when the server version is higher and a download URL is
 * present.
 */
package com.elvitra.newmanager.service

import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.newmanager.data.bean.UpgradeDataBean

class UpgradeResponseObserver internal constructor(private val service: UpgradeApkService) : BaseSubscriber<BaseResponse<UpgradeDataBean>>() {


    override fun handleResult(response: BaseResponse<UpgradeDataBean>) {
        // Both checks must pass: an HTTP-style code of 200 and the isSuccess flag.
        if (response.code == 200 && response.isSuccess) {
            try {
                val upgradeDataBean = response.data
                // upgradeData is assigned before the version is checked, so the service keeps the
                // latest response even when no download follows.
                service.upgradeData = upgradeDataBean
                // version must be a plain integer string; for example, "15" against an installed
                // 14 starts a download, and "14" does nothing. A non-numeric value makes parseInt
                // throw, and the catch below ends the handling with no download.
                val newVersionCode = Integer.parseInt(service.upgradeData.version)
                val currentVersionCode = service.packageManager.getPackageInfo(service.packageName, 0).versionCode
                if (newVersionCode > currentVersionCode) {
                    if (!service.upgradeData.downloadUrl.isNullOrEmpty()) {
                        // A fixed file name is set before downloading, and the download uses the
                        // same bean's downloadUrl.
                        service.upgradeData.apkName = "hejia.apk"
                        service.downloadApk(service.upgradeData.downloadUrl)
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
    }
}
