/*
 * Pushes an observed team list into SelectTeammateActivity. The value is cast to a list of
 * TeamBean, and the loading dialog is dismissed even when the value is null. The activity's team
 * data is then replaced in place, and its adapter is told to redraw.
 */
package com.elvitra.newmanager.modules.team.ui

import androidx.lifecycle.Observer
import com.elvitra.newmanager.data.bean.team.TeamBean

class TeammateListObserver<T>(val activity: SelectTeammateActivity) : Observer<T> {

    override fun onChanged(t: T) {
        updateTeammates(t as List<TeamBean>?)
    }

    fun updateTeammates(list: List<TeamBean>?) {
        activity.dismissDialog()

        if (list == null) {
            return
        }

        SelectTeammateActivity.getTeamDataOf(activity).clear()
        SelectTeammateActivity.getTeamDataOf(activity).addAll(list)
        SelectTeammateActivity.getTeamAdapter(activity).notifyDataSetChanged()
    }
}
