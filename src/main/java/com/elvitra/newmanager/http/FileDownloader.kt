/*
 * Downloads a file in resumable parts. download sends a Range request from the given offset,
 * DownloadSubscriber passes the body to a worker, and writeToFile streams it into a file in the
 * APK cache directory. Progress, completion and failure are reported to a DownloadCallback. After
 * each attempt, the offset reached, or an empty string once the file is finished, is saved in
 * preferences under the url. The Retrofit service is built on the first download and reused
 * afterwards.
 */
package com.elvitra.newmanager.http

import android.annotation.SuppressLint
import com.syvara.core.app.net.base.ApiConstants
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.util.RxSchedulers
import com.elvitra.newmanager.api.ApiService
import com.elvitra.newmanager.util.FileCacheManager
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

/**
 * 文件分段下载
 * 采用流的方式进行读写
 */
class FileDownloader {

    private var apiService: ApiService? = null

    @SuppressLint("CheckResult")
    fun download(offset: Long, url: String, fileName: String, downloadCallback: DownloadCallback) {
        // Builds the service only on the first call; later calls reuse it, which is why the !!
        // below holds.
        initRetrofit()
        // The range runs from offset to the end of the file, e.g. "bytes=500-".
        apiService!!.download("bytes=$offset-", url)
            .compose(RxSchedulers.ioMain())
            .subscribe(DownloadSubscriber(this, offset, fileName, url, downloadCallback))
    }

    private fun initRetrofit() {
        if (apiService != null) return
        val builder = OkHttpClient.Builder()
        // All three timeouts are ten minutes (600000 ms), so long bodies over slow links are not
        // cut off.
        builder.readTimeout(600000L, TimeUnit.MILLISECONDS)
        builder.writeTimeout(600000L, TimeUnit.MILLISECONDS)
        builder.connectTimeout(600000L, TimeUnit.MILLISECONDS)
        // Cookies are kept in memory per host for this client alone, so they are lost when the
        // process ends.
        builder.cookieJar(MemoryCookieJar())
        builder.followRedirects(true)
        val client = builder.build()
        val api = Retrofit.Builder()
        api.baseUrl(ApiConstants.SECURITY_BASE_URL)
        api.client(client)
        api.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        api.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        val retrofit = api.build()
        apiService = retrofit.create(ApiService::class.java)
    }

    /**
     * 该方法才是真正的文件读写
     */
    private fun writeToFile(
        responseBody: ResponseBody,
        offset: Long,
        fileName: String,
        url: String,
        callback: DownloadCallback
    ) {
        var accessFile: RandomAccessFile? = null
        var `is`: InputStream? = null
        var tempOffset = offset
        try {
            val buffer = ByteArray(1024)
            var len = 0
            val contentLength = responseBody.contentLength()
            `is` = responseBody.byteStream()
            val apkDir = FileCacheManager.apkPath
            var file = File(apkDir, fileName)
            // A request from offset 0 whose body length equals the file already on disk counts as
            // complete, and success is reported without reading the body.
            if (offset == 0L && file.length() == contentLength) { //如果文件大小相等
                callback.onSuccess(file.absolutePath)
                //文件存在
                return
            }

            //如果文件大小大于实际的文件大小
            if (file.length() > offset + contentLength) { //如果错误则重新下载吧，这里是删除操作，
                // For example, a 3000-byte file with offset 1000 and a 1500-byte body exceeds
                // 2500, so the file is deleted and writing restarts at 0. The reset happens only
                // if the delete succeeds.
                if (file.delete()) { //删除成功则
                    tempOffset = 0
                }
                file = File(apkDir, fileName)
            }

            // Mode rwd writes every content update synchronously to the storage device.
            accessFile = RandomAccessFile(file, "rwd")
            // A fresh start drops any old content. On resume the existing length is kept.
            if (tempOffset == 0L) {
                accessFile.setLength(0)
            }

            //偏移到指定位置开始写入
            accessFile.seek(tempOffset)
            var lastProgress = 0
            while (len != -1) {
                len = `is`.read(buffer)
                if (len == -1) {
                    break
                }
                accessFile.write(buffer, 0, len)
                tempOffset += len.toLong()
                // Percent of the whole file (offset plus the bytes of this response). 512 of 2048
                // gives 25. It is reported only when above 0 and changed.
                val cur = (tempOffset * 100 / (offset + contentLength)).toInt()
                if (cur > 0 && cur != lastProgress) {
                    callback.onProgress(cur)
                }
                lastProgress = cur
            }
            // Resetting tempOffset marks completion, so the finally block stores an empty string
            // for this url.
            tempOffset = 0
            callback.onSuccess(file.absolutePath)

        } catch (e: Exception) {
            // On failure, tempOffset holds the bytes reached so far, and the finally block saves
            // that value.
            callback.onFailure(e.message ?: "")
            e.printStackTrace()
        } finally {
            try {
                // Runs even after a failure, storing tempOffset under the url so a later call can
                // pass it back as offset; a finished file stores "" so the next call starts at 0.
                PreferenceHelper.getDefault().putString(url, if (tempOffset == 0L) "" else tempOffset.toString())
                accessFile?.close()
                `is`?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * onProgress and onSuccess from writeToFile run on whichever thread executes
     * DownloadWriteTask; onFailure can also come from DownloadSubscriber.onError.
     */
    interface DownloadCallback {
        fun onProgress(progress: Int)
        fun onSuccess(path: String)
        fun onFailure(message: String)
    }

    companion object {
        /**
         * Lets DownloadWriteTask reach the private writeToFile from outside the class.
         */
        fun saveBody(
            downloader: FileDownloader,
            responseBody: ResponseBody,
            offset: Long,
            fileName: String,
            url: String,
            callback: DownloadCallback
        ) {
            downloader.writeToFile(responseBody, offset, fileName, url, callback)
        }
    }
}
