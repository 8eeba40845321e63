/*
 * Runnable that writes a download body to disk through FileDownloader.saveBody, using the
 * subscriber's offset, file name, url and callback.
 */
package com.elvitra.newmanager.http

import okhttp3.ResponseBody

class DownloadWriteTask(val subscriber: DownloadSubscriber, val body: ResponseBody) : Runnable {

    override fun run() {
        FileDownloader.saveBody(subscriber.downloader, body, subscriber.offset, subscriber.fileName, subscriber.url, subscriber.callback)
    }
}
