/*
 * Builds the AMap info window for a marker. Each time getInfoWindow is called it inflates a new
 * layout, shows the marker's title in it and wires the delete, edit and replace buttons to the
 * MarkerActionListener using the marker's snippet.
 */
package com.elvitra.newmanager.map.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.elvitra.newmanager.R

class MarkerInfoWindowAdapter constructor(private val context: Context) : AMap.InfoWindowAdapter {

    /**
     * Reassigned on every getInfoWindow call, so it always refers to the most recently built
     * window.
     */
    private lateinit var infoWindow: View

    private var infoContents: View? = null

    /**
     * Optional, and button taps are dropped while it is null.
     */
    private var listener: MarkerActionListener? = null

    override fun getInfoWindow(marker: Marker): View? {
        infoWindow = LayoutInflater.from(context).inflate(
            R.layout.dialog_control_point, null
        )

        val deleteBtn =
            infoWindow.findViewById<LinearLayout>(R.id.delete)
        val editBtn =
            infoWindow.findViewById<LinearLayout>(R.id.edit)
        val replaceBtn =
            infoWindow.findViewById<LinearLayout>(R.id.replace)
        val tvInfoName = infoWindow.findViewById<TextView>(R.id.tv_info_name)
        tvInfoName.text = marker.title

        // The marker's snippet carries the point key
        deleteBtn.setOnClickListener { listener?.onDelete(marker.snippet) }
        replaceBtn.setOnClickListener { listener?.onReplace(marker.snippet) }
        // Edit is the only action that also passes the marker title along with the key.
        editBtn.setOnClickListener { listener?.onEdit(marker.snippet, marker.title) }
        return infoWindow
    }

    override fun getInfoContents(marker: Marker): View? {
        return infoContents
    }

    fun setListener(listener: MarkerActionListener) {
        this.listener = listener
    }

    interface MarkerActionListener {

        fun onDelete(key: String)

        fun onEdit(key: String, name: String)

        fun onReplace(key: String)

    }

}
