/*
 * Passes the pointKey fixed at construction to the holder's actionListener, which is read at click
 * time.
 */
package com.elvitra.newmanager.weight

import android.view.View

import com.elvitra.newmanager.data.bean.main.PointKey

class PointKeyPrimaryClickListener(
    private val holder: PointKeyPanel.PointKeyHolder,
    private val pointKey: PointKey
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.actionListener?.onPrimaryClick(pointKey)
    }

}
