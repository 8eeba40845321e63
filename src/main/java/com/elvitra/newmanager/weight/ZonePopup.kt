/*
 * Shows a bottom popup that lists zones, lets the user tap one and confirm it, and passes the
 * chosen key to a ZoneConfirmListener. Taps flow from ZoneListAdapter to ZoneClickHandler, which
 * records zoneKey and enables the confirm button. ConfirmClickListener then reads zoneKey and
 * listener from this popup, and DismissClickListener closes it. setZones loads the list and
 * preselects a key from items already marked selected.
 */
package com.elvitra.newmanager.weight

import android.app.Activity
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.popup.BottomPopup
import com.syvara.core.util.DeviceUtils
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.map.SimpleKeyVO
import com.elvitra.newmanager.map.ui.ZoneListAdapter

class ZonePopup(private val activity: Activity) : BottomPopup(activity),
    PopupWindow.OnDismissListener {

    /**
     * Must be assigned, either by a zone tap or by setZones, before confirm is clicked, because
     * reading an unassigned lateinit throws.
     */
    internal lateinit var zoneKey: String

    private lateinit var zoneAdapter: ZoneListAdapter

    /**
     * Internal so the click helpers in this package can read it; while it is null, confirm does
     * nothing.
     */
    internal var listener: ZoneConfirmListener? = null

    init {
        // Height is 30% of the screen height; for example, 2000 px gives 600.
        height = (DeviceUtils.getScreenHeight(activity) * 0.3).toInt()
        initView(activity)
    }

    fun interface ZoneConfirmListener {

        fun onZoneConfirm(key: String)
    }

    fun setOnZoneConfirmListener(listener: ZoneConfirmListener) {
        this.listener = listener
    }

    private fun initView(activity: Activity) {
        var contentView =
            activity.layoutInflater.inflate(R.layout.popup_zone, null)
        setContentView(contentView)

        contentView.findViewById<BaseRecyclerView>(R.id.rv_zone).layoutManager =
            LinearLayoutManager(this@ZonePopup.activity)
        // Starts empty, so rows appear only after setZones is called.
        zoneAdapter = ZoneListAdapter(R.layout.item_zone, emptyList())
        contentView.findViewById<BaseRecyclerView>(R.id.rv_zone).adapter = zoneAdapter

        zoneAdapter.setOnZoneClickListener(ZoneClickHandler(contentView, this@ZonePopup))

        contentView.findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener(DismissClickListener(this@ZonePopup))

        contentView.findViewById<TextView>(R.id.tv_confirm)
            .setOnClickListener(ConfirmClickListener(this@ZonePopup))
    }

    fun setZones(data: List<SimpleKeyVO>) {
        zoneAdapter.setNewData(data)

        // When several items are selected the last one wins. When none is selected, zoneKey and
        // the confirm button keep their previous state.
        for (item in data) {
            if (item.isSelected) {
                zoneKey = item.key
                // contentView here is the view set in initView, so this is the same confirm button
                // that ZoneClickHandler enables.
                contentView.findViewById<TextView>(R.id.tv_confirm).isEnabled = true

            }
        }
    }
}
