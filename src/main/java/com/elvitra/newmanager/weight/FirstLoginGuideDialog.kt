/*
 * Shows the first-entry guide dialog; the confirm button closes it.
 */
package com.elvitra.newmanager.weight

import android.app.Activity
import android.widget.TextView
import com.syvara.core.base.dialog.BaseDialog
import com.elvitra.newmanager.R

/**
 * 门岗首次进入时的操作引导
 */
class FirstLoginGuideDialog(activity: Activity) : BaseDialog(activity, false) {

    init {
        setContentView(R.layout.dialog_first_login_guide)
        findViewById<TextView>(R.id.tv_guide_ok)?.setOnClickListener { dismiss() }
    }
}
