/*
 * Writes each CreateGroupVO result into the supplied LiveData. On error, after the base handling,
 * it writes null so observers see failure as null.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.team.CreateGroupVO

/**
 * 创建团队观察者
 */
class CreateGroupObserver(private val callback: MutableLiveData<CreateGroupVO>) : BaseSubscriber<CreateGroupVO>() {

    override fun onError(e: Throwable?) {
        super.onError(e)
        callback.setValue(null)
    }

    override fun handleResult(response: CreateGroupVO) {
        callback.setValue(response)
    }
}
