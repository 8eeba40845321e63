/*
 * Collects the checked lines from the activity's line list into its selected list, replacing the
 * previous contents. It then returns them to the opener as an OK result and closes the page.
 */
package com.elvitra.newmanager.modules.moveline.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.elvitra.newmanager.data.bean.map.PatrolLineVO

/**
 * 确定所选线路：把勾选的线路以 "selectedLines"（ArrayList<PatrolLineVO>）交还给打开本页的界面
 */
class AddPatrolClickListener(private val activity: SelectPatrolLineActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val selectedLines = SelectPatrolLineActivity.getSelectedLines(activity)
        selectedLines.clear()
        SelectPatrolLineActivity.getPatrolLines(activity).forEach {
            if (it.isChecked) {
                selectedLines.add(it)
            }
        }
        val data = Intent()
        // The lines are copied into a new ArrayList because the extra must be an ArrayList of
        // parcelables.
        data.putParcelableArrayListExtra("selectedLines", ArrayList<PatrolLineVO>(selectedLines))
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
