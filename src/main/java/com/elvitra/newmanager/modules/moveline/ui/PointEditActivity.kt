/*
 * Shows a form for adding a patrol point. The save button is handled by SavePointClickListener,
 * which receives this activity and can get its context through the companion getter.
 */
package com.elvitra.newmanager.modules.moveline.ui

import android.content.Context
import android.os.Bundle
import com.syvara.core.app.base.BaseToolBarActivity
import com.elvitra.newmanager.R
import kotlinx.android.synthetic.main.activity_point_edit.*

class PointEditActivity : BaseToolBarActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_point_edit
    }

    override fun initData(bundle: Bundle?) {
        setTitleRes(R.string.add_patrol_point)
        btn_save_point.setOnClickListener(SavePointClickListener(this))
    }

    companion object {
        /**
         * Returns the context provided by BaseToolBarActivity for the given activity.
         */
        fun getActivityContext(activity: PointEditActivity): Context {
            return activity.context
        }
    }

}
