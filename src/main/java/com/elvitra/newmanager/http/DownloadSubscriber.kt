/*
 * Receives the body of a ranged download and hands it to a DownloadWriteTask on a worker, so the
 * file write stays off the thread that delivers onNext. Request errors go straight to the
 * callback's onFailure.
 */
package com.elvitra.newmanager.http

import com.syvara.core.app.net.BaseSubscriber
import com.huawei.android.hms.agent.common.ThreadUtil
import okhttp3.ResponseBody

class DownloadSubscriber(val downloader: FileDownloader, val offset: Long, val fileName: String, val url: String, val callback: FileDownloader.DownloadCallback) : BaseSubscriber<ResponseBody>() {

    override fun handleResult(response: ResponseBody) {

    }

    override fun onNext(response: ResponseBody) {
        ThreadUtil.INST.excute(DownloadWriteTask(this, response))
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        callback.onFailure(e.message ?: "")
    }
}
