/*
 * Calling instance() builds a new, empty MutableLiveData each time; nothing is cached or shared.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.MutableLiveData
import com.elvitra.newmanager.data.bean.team.CreateGroupVO

internal object CreateGroupLiveDataFactory {
    val instance: () -> MutableLiveData<CreateGroupVO> = { MutableLiveData() }
}
