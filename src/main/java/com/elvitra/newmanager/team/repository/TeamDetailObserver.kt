/*
 * Delivers the full TeamVO into the LiveData on success and, after BaseSubscriber's own error
 * handling, null on failure.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.team.TeamVO

class TeamDetailObserver (private val callback: MutableLiveData<TeamVO>):BaseSubscriber<TeamVO>(){
    override fun onError(e: Throwable?) {
        super.onError(e)
        callback.setValue(null)
    }
    override fun handleResult(response: TeamVO) {
        callback.setValue(response)
    }
}
