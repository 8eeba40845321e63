package com.elvitra.newmanager.team.repository

import androidx.lifecycle.q
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.team.TeamVO

class TeamDetailObserver (private val callback: q<TeamVO>):BaseSubscriber<TeamVO>(){
    override fun onError(e: Throwable?) {
        super.onError(e)
        // Null means the request failed, and observers must handle it.
        callback.a(null)
    }
    override fun handleResult(response: TeamVO) {
        callback.a(response)
    }
}
