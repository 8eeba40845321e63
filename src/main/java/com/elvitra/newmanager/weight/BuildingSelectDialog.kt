/*
 * Shows a dialog pinned to the top of the window with three side-by-side lists for picking a
 * building, a unit and a room, at levels 0, 1 and 2. Level 0 is filled locally in onCreate. Units
 * and rooms arrive only through showUnitList and showRoomList, which the host calls, for example
 * from the BuildingSelectListener callbacks. Each adapter reports taps to onAdapterAction, which
 * forwards them to the listener and then refreshes the tapped list.
 */
package com.elvitra.newmanager.weight

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.main.BuildingVO
import com.elvitra.newmanager.weight.adapter.BuildingLevelAdapter

class BuildingSelectDialog(context: Context, windowOffset: Int) :
    Dialog(context, R.style.BuildingSelectDialogStyle), BuildingLevelAdapter.AdapterListener {

    private var buildingAdapter: BuildingLevelAdapter? = null
    private var unitAdapter: BuildingLevelAdapter? = null
    private var roomAdapter: BuildingLevelAdapter? = null

    private var listener: BuildingSelectListener? = null

    /**
     * Read only in onCreate as the window's y offset, so changing it after creation has no effect.
     * The one-argument constructor uses 0.
     */
    private var windowOffset: Int = windowOffset

    constructor(context: Context) : this(context, 0)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_building_select)
        // With Gravity.TOP, attributes.y is measured down from the top edge, so an offset of 120
        // places the dialog 120 px below it.
        val attributes = window!!.attributes
        attributes.gravity = Gravity.TOP
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.y = windowOffset
        window!!.attributes = attributes

        findViewById<RecyclerView>(R.id.recyclerView1).layoutManager = LinearLayoutManager(context)
        buildingAdapter = BuildingLevelAdapter(0)
        findViewById<RecyclerView>(R.id.recyclerView1).adapter = buildingAdapter
        // Level 0 always holds these two fixed entries, and only the first is built with true.
        // Tapping the 楼外 entry later empties the unit and room lists.
        val buildingList = ArrayList<BuildingVO>()
        buildingList.add(BuildingVO("楼外", "", true))
        buildingList.add(BuildingVO("楼内", "", false))
        buildingAdapter!!.setNewData(buildingList)

        findViewById<RecyclerView>(R.id.recyclerView2).layoutManager = LinearLayoutManager(context)
        unitAdapter = BuildingLevelAdapter(1)
        findViewById<RecyclerView>(R.id.recyclerView2).adapter = unitAdapter

        findViewById<RecyclerView>(R.id.recyclerView3).layoutManager = LinearLayoutManager(context)
        roomAdapter = BuildingLevelAdapter(2)
        findViewById<RecyclerView>(R.id.recyclerView3).adapter = roomAdapter

        // Listeners are attached only after all three adapters exist, because any callback can
        // reach any adapter through the !! references.
        buildingAdapter!!.setAdapterListener(this)
        unitAdapter!!.setAdapterListener(this)
        roomAdapter!!.setAdapterListener(this)
    }

    fun setListener(listener: BuildingSelectListener?) {
        this.listener = listener
    }

    /**
     * Must run after onCreate, because the views and adapters are created there. An empty list
     * hides both deeper columns and turns column 1 white. Otherwise column 2 is shown and the room
     * column is hidden. Column 1 is then greyed so that the newest visible column stays white.
     */
    fun showUnitList(data: ArrayList<BuildingVO>) {
        if (data.isEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView3).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView3).visibility = View.GONE
            unitAdapter!!.reset()
            unitAdapter!!.setNewData(data)
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#fbfbfb"))
            findViewById<RecyclerView>(R.id.recyclerView2).setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * Has the same ordering rule as showUnitList. An empty list hides the room column and restores
     * the two-column shading. Data shows the room column, shades columns 1 and 2 progressively
     * greyer, and leaves column 3 white.
     */
    fun showRoomList(data: ArrayList<BuildingVO>) {
        if (data.isEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerView3).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#fbfbfb"))
            findViewById<RecyclerView>(R.id.recyclerView2).setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            findViewById<RecyclerView>(R.id.recyclerView3).visibility = View.VISIBLE
            roomAdapter!!.reset()
            roomAdapter!!.setNewData(data)
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#f3f3f3"))
            findViewById<RecyclerView>(R.id.recyclerView2).setBackgroundColor(Color.parseColor("#fbfbfb"))
            findViewById<RecyclerView>(R.id.recyclerView3).setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * 回调
     */
    override fun onAdapterAction(bean: BuildingVO, level: Int) {
        // When no listener is set nothing happens, not even a list refresh. The listener runs
        // before notifyDataSetChanged, so the list is redrawn after the listener has acted.
        listener?.run {
            when (level) {
                0 -> {
                    onBuildingClick(bean)
                    buildingAdapter!!.notifyDataSetChanged()
                    // This check runs after onBuildingClick. Any units or rooms the listener
                    // loaded for 楼外 are therefore replaced with empty lists, and column visibility
                    // is not changed here.
                    if (bean.buildingName == "楼外") {
                        unitAdapter!!.setNewData(ArrayList())
                        roomAdapter!!.setNewData(ArrayList())
                    }
                }
                1 -> {
                    onUnitClick(bean)
                    unitAdapter!!.notifyDataSetChanged()
                }
                2 -> {
                    onRoomClick(bean)
                    roomAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Receives each tap together with the tapped entry, with one method for each level.
     */
    interface BuildingSelectListener {

        fun onBuildingClick(bean: BuildingVO)

        fun onUnitClick(bean: BuildingVO)

        fun onRoomClick(bean: BuildingVO)
    }
}
