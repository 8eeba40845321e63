/*
 * Shows a building picker as a bottom popup whose height is 40% of the screen. Construction
 * inflates the layout and attaches the cancel, item-click and confirm listeners. setBuildings must
 * then be called to attach the adapter and enable confirm when a building is preselected. The
 * popup passes itself to each listener, and it keeps the ZoneConfirmListener that callers
 * register.
 */
package com.elvitra.newmanager.weight

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.PopupWindow
import android.widget.TextView
import com.syvara.core.popup.BottomPopup
import com.syvara.core.util.DeviceUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.main.BuildingVO

class BuildingSelectPopup(mActivity: Activity) : BottomPopup(mActivity),
    PopupWindow.OnDismissListener {
    private val activity: Activity

    init {
        activity = mActivity
        val screenHeight = DeviceUtils.getScreenHeight(activity).toDouble()
        // Truncates toward zero, for example a 2000 px screen gives 800 px.
        height = (screenHeight * 0.4).toInt()
        initView(activity)
    }

    internal var zoneConfirmListener: ZoneConfirmListener? = null

    fun setOnZoneConfirmListener(listener: ZoneConfirmListener) {
        zoneConfirmListener = listener
    }

    //回调接口
    interface ZoneConfirmListener {
        fun onZoneConfirm(buildingId: String, buildingIds: List<String>)
    }

    internal var buildings: List<BuildingVO>? = null
    /**
     * Initialized only in setBuildings, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mBuildAdapter: BuildingAdapter


    private fun initView(activity: Activity) {
        val popView = activity.layoutInflater.inflate(com.elvitra.newmanager.R.layout.popup_window_building_select, null)
        // Assigning contentView here lets setBuildings find the flow layout and confirm button
        // later.
        contentView = popView
        val cancel = popView.findViewById<TextView>(com.elvitra.newmanager.R.id.tv_cancel)
        cancel.setOnClickListener(BuildingCancelListener(this))
        val flBuilding = popView.findViewById<FlowLayout>(com.elvitra.newmanager.R.id.fl_building)
        // The listener receives both the inflated view and the popup, so it can reach their views
        // and state.
        flBuilding.setOnItemClickListener(BuildingItemClickListener(popView, this))
        val confirmText = popView.findViewById<TextView>(com.elvitra.newmanager.R.id.tv_confirm)
        confirmText.setOnClickListener(BuildingConfirmListener(this))
    }

    fun setBuildings(list: List<BuildingVO>) {
        this.buildings = list
        mBuildAdapter = BuildingAdapter(activity, list)
        val flLayout = contentView.findViewById<FlowLayout>(R.id.fl_building)
        flLayout.setAdapter(mBuildAdapter)
        // Stops at the first selected building, and if none is selected the confirm button's
        // enabled state is left unchanged.
        for (datum in list) {
            if (datum.isSelected) {
                val confirmText = contentView.findViewById<TextView>(R.id.tv_confirm)
                confirmText.isEnabled = true
                break
            }
        }

    }

    inner class BuildingAdapter(
        private val mContext: Context,
        private val mData: List<BuildingVO>
    ) :

        BaseAdapter() {
        override fun getCount(): Int {
            // Returns 0 for an empty list, because mData is non-null.
            return if (mData.isNullOrEmpty()) 0 else mData.size
        }

        override fun getItem(position: Int): Any {
            return mData[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a fresh view on every call without reusing convertView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflate = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflate.inflate(com.elvitra.newmanager.R.layout.building_grid_item, null)
            val item = mData[position]
            view.findViewById<TextView>(R.id.tv_building_name).text = item.buildingName
            // Copying the flag into the view's selected state lets a state-based background mark
            // chosen buildings.
            view.findViewById<TextView>(R.id.tv_building_name).isSelected = item.isSelected
            return view
        }
    }
}
