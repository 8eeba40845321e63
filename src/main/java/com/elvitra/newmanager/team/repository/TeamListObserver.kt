package com.elvitra.newmanager.team.repository

import androidx.lifecycle.q
import com.syvara.core.app.net.BaseSubscriber
import com.elvitra.newmanager.data.bean.team.TeamBean
import com.elvitra.newmanager.data.bean.team.TeamVO

/**
 * Takes a TeamVO but posts only its rows. On error it posts null, not an empty list.
 */
class TeamListObserver (private val callback: q<List<TeamBean>>):BaseSubscriber<TeamVO>(){
    override fun onError(e: Throwable?) {
        super.onError(e)
        callback.a(null)
    }
    override fun handleResult(response: TeamVO) {
        callback.a(response.rows)
    }
}
