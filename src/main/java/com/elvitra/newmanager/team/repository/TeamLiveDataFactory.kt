/*
 * Each call to instance() creates a separate empty MutableLiveData<TeamVO>; no instance is kept.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.MutableLiveData
import com.elvitra.newmanager.data.bean.team.TeamVO

internal object TeamLiveDataFactory {
    val instance: () -> MutableLiveData<TeamVO> = { MutableLiveData() }
}
