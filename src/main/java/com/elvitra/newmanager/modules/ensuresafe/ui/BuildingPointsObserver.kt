/*
 * Applies a building-points response to PatrolMainActivity: a successful reply that carries data
 * refills the activity's building-point adapter and switches the screen to its indoor view. A
 * failed reply, or one without data, changes nothing.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.StairsPointVO

class BuildingPointsObserver(private val activity: PatrolMainActivity) : Observer<BaseResponse<StairsPointVO>> {

    override fun onChanged(response: BaseResponse<StairsPointVO>?) {
        if (response == null) {
            return
        }
        if (response.isSuccess) {
            val point = response.data ?: return
            activity.mBuildPointAdapter.setNewData(point.buildPointList)

            // The views are looked up again on each success, so repeated responses only reapply
            // the same label and visibility.
            val tvLocation = activity.findViewById<TextView>(R.id.tv_location)
            tvLocation.text = "楼内"
            val bg = activity.findViewById<View>(R.id.v_building_bg)
            bg.visibility = View.VISIBLE
            val rvStairs = activity.findViewById<BaseRecyclerView>(R.id.rv_stairs)
            rvStairs.visibility = View.VISIBLE
        }
    }
}
