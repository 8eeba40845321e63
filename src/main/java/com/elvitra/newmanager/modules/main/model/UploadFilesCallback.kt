/*
 * Delivers the upload response into the given LiveData, or null after an error so observers can
 * detect a failed upload.
 */
package com.elvitra.newmanager.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.UploadFilesVO

class UploadFilesCallback(private val liveData: MutableLiveData<UploadFilesVO>) : BaseSubscriber<UploadFilesVO>() {
    /**
     * Lets the base class handle the error first, then sets null so observers of
     * uploadFilesLiveData learn the upload failed.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        liveData.value = null
    }
    override fun handleResult(response: UploadFilesVO) {
        liveData.value = response
    }

}
