/*
 * Subscribes to a TeamVO but publishes only its rows list, so the LiveData holds List<TeamBean>;
 * on error it publishes null after the base handling.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.team.TeamBean
import com.elvitra.newmanager.data.bean.team.TeamVO

class TeamListObserver (private val callback: MutableLiveData<List<TeamBean>>):BaseSubscriber<TeamVO>(){
    override fun onError(e: Throwable?) {
        super.onError(e)
        callback.setValue(null)
    }
    override fun handleResult(response: TeamVO) {
        callback.setValue(response.rows)
    }
}
