/*
 * Invoking it yields a new empty MutableLiveData for gate lists each time, so separate calls never
 * share one holder.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.MutableLiveData
import com.elvitra.newmanager.data.bean.map.CommunityGateVO

internal object CommunityGateLiveDataProvider : () -> MutableLiveData<List<CommunityGateVO>> {
    override fun invoke(): MutableLiveData<List<CommunityGateVO>> {
        return MutableLiveData()
    }
}
