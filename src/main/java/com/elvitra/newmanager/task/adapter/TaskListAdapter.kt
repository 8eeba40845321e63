/*
 * Binds TaskRow items into three kinds of list rows: join-team applications, communication items
 * and task cards. onBindItem chooses a binder from the holder's view type, and each binder fills
 * its layout from the row and attaches small click-action objects. Those objects call back through
 * the adapter's nullable listener fields, which host code sets through the setter methods; while a
 * field is null, its taps do nothing. Rows are recycled, so the binders set visibility on both
 * sides of each check they make. This stops one row's state from leaking into the next. The
 * overtime flag is read only while binding, so changing it affects only rows bound afterwards.
 */
package com.elvitra.newmanager.task.adapter

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder
import com.syvara.core.util.DateUtils
import com.syvara.core.util.DeviceUtils
import com.syvara.core.util.PhoneUtils
import com.syvara.core.util.image.ImageLoader
import com.syvara.core.weight.BaseRecyclerView
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.task.TaskRow
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @description 任务列表适配器
 */
class TaskListAdapter : BaseRecyclerAdapter<TaskRow, RecyclerViewHolder> {

    /**
     * Replaced by a new MediaAdapter on every bindTaskView call, so it refers to the adapter of
     * the most recently bound task card, not to one adapter per row.
     */
    private lateinit var mediaAdapter: MediaAdapter

    /**
     * 工单任务监听器
     */
    interface WorkOrderItemClickListener {
        /**
         * Called from the voice-area tap in bindTaskView.
         */
        fun onWorkOrderItemClick(task: TaskRow)
    }

    /**
     * 沟通事项任务监听器
     */
    interface CommunicationItemClickListener {
        fun onCommunicationItemClick(task: TaskRow)
    }

    /**
     * 组建团队申请列表点击监听器
     */
    interface JoinTeamTaskItemClickListener {
        /**
         * Fired for a tap anywhere on a join-team row, whatever its status.
         */
        fun onJoinTeamTaskItemClick(task: TaskRow)
        /**
         * itemPosition is the holder's adapterPosition read at click time, so it reflects inserts
         * and removals made after binding.
         */
        fun onAgreeClick(task: TaskRow, itemPosition: Int)
        fun onRefuseClick(task: TaskRow, itemPosition: Int)
    }

    /**
     * View types 1 and 3 through 14 all reuse item_tasks_layout. Only types 0 and 2 get their own
     * layouts, which matches the three branches in onBindItem.
     */
    constructor() : super(null) {
        addItemProvider(TaskItemProvider())
        viewTypeLayout.addLayoutId(0, R.layout.item_join_team_audit_apply)
        viewTypeLayout.addLayoutId(1, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(2, R.layout.item_communication_matters)
        viewTypeLayout.addLayoutId(3, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(4, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(5, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(6, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(7, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(8, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(9, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(10, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(11, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(12, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(13, R.layout.item_tasks_layout)
        viewTypeLayout.addLayoutId(14, R.layout.item_tasks_layout)
    }

    /**
     * 绑定数据 类型 = 0
     */
    private fun bindJoinTeamTaskView(holder: RecyclerViewHolder, task: TaskRow) {
        val v = holder.itemView

        // The avatar is set on every bind because the view is recycled. The default head image is
        // used when there is no head URL.
        if (task.userHead.isNullOrEmpty()) {
            v.findViewById<CoreCircleImageView>(R.id.iv_apply_avatar).setImageResource(R.drawable.ic_init_head)
        } else {
            ImageLoader.loadCircleImage(v.findViewById(R.id.iv_apply_avatar), task.userHead, 50f)
        }

        // A fromUserType of 0 replaces the avatar chosen above with the assistant image.
        when (task.fromUserType) {
            0 -> v.findViewById<CoreCircleImageView>(R.id.iv_apply_avatar).setImageResource(R.drawable.ic_assistant_order)
        }

        v.findViewById<TextView>(R.id.tv_user_name).text = task.userName
        v.findViewById<TextView>(R.id.tv_user_phone).text = task.userPhone
        v.findViewById<TextView>(R.id.tv_task_content).text = task.title
        v.findViewById<TextView>(R.id.tv_apply_date).text = DateUtils.formatDate("yyyy-MM-dd HH:mm", task.updateTime)
        // Status 1 shows the agree and refuse buttons and hides the status label. Statuses 2 to 4
        // hide the buttons and show a colored label instead.
        when (task.taskStatus) {
            //待审批
            1 -> {
                v.findViewById<Button>(R.id.btn_agree).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.btn_refuse).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.tv_join_status).visibility = View.GONE
                // New listeners are built on each bind so they capture this row's task. The holder
                // is passed along so the position is read only when the tap happens.
                v.findViewById<Button>(R.id.btn_agree).setOnClickListener(JoinTeamAgreeClickAction(this, task, holder))
                v.findViewById<TextView>(R.id.btn_refuse).setOnClickListener(JoinTeamRefuseClickAction(this, task, holder))
            }

            //已同意
            2 -> {
                v.findViewById<TextView>(R.id.tv_join_status).text = "已同意"
                v.findViewById<TextView>(R.id.tv_join_status).setTextColor(mContext!!.resources.getColor(R.color.item_blue))
                v.findViewById<TextView>(R.id.tv_join_status).visibility = View.VISIBLE
                v.findViewById<Button>(R.id.btn_agree).visibility = View.GONE
                v.findViewById<TextView>(R.id.btn_refuse).visibility = View.GONE
            }
            //已拒绝
            3 -> {
                v.findViewById<TextView>(R.id.tv_join_status).text = "已拒绝"
                v.findViewById<TextView>(R.id.tv_join_status).setTextColor(mContext!!.resources.getColor(R.color.color_gray))
                v.findViewById<TextView>(R.id.tv_join_status).visibility = View.VISIBLE
                v.findViewById<Button>(R.id.btn_agree).visibility = View.GONE
                v.findViewById<TextView>(R.id.btn_refuse).visibility = View.GONE
            }
            //已移除
            4 -> {
                v.findViewById<TextView>(R.id.tv_join_status).text = "已移除"
                v.findViewById<TextView>(R.id.tv_join_status).setTextColor(mContext!!.resources.getColor(R.color.color_gray))
                v.findViewById<TextView>(R.id.tv_join_status).visibility = View.VISIBLE
                v.findViewById<Button>(R.id.btn_agree).visibility = View.GONE
                v.findViewById<TextView>(R.id.btn_refuse).visibility = View.GONE
            }
        }
        // The whole-row tap is attached for every status, including rows that are already decided.
        v.setOnClickListener(JoinTeamTaskClickAction(this, task, holder))
    }

    /**
     *  绑定数据 类型 Type=1
     */
    private fun bindTaskView(holder: RecyclerViewHolder, task: TaskRow) {
        val v = holder.itemView
        // 字号按 1080 宽度屏幕等比缩放
        val mW = DeviceUtils.getScreenWidth(v.context) / 1080f
        val textSize = 35f * mW

        // Sizes are given in raw pixels, so the system font-scale setting does not change these
        // three views.
        v.findViewById<TextView>(R.id.tv_order_user_name).setTextSize(TypedValue.COMPLEX_UNIT_PX, 45f * mW)
        v.findViewById<TextView>(R.id.tv_order_end_time).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        v.findViewById<TextView>(R.id.tv_order_user_phone).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // With no head URL, taskType 1 falls back to the initial-head image and every other type
        // to the assistant image.
        if (!task.userHead.isNullOrEmpty()) {
            ImageLoader.loadCircleImage(v.findViewById(R.id.iv_order_avatar), task.userHead, 50f)
        } else {
            if (task.taskType != 1) {
                v.findViewById<CoreCircleImageView>(R.id.iv_order_avatar).setImageResource(R.drawable.ic_assistant_order)
            } else {
                v.findViewById<CoreCircleImageView>(R.id.iv_order_avatar).setImageResource(R.drawable.ic_init_head)
            }
        }
        v.findViewById<TextView>(R.id.tv_order_user_name).text = task.userName
        // The tag label is hidden when empty and made visible again otherwise, because a recycled
        // view may still carry the previous row's visibility.
        if (task.userTag.isNullOrEmpty()) {
            v.findViewById<TextView>(R.id.tv_order_user_position).visibility = View.GONE
        } else {
            v.findViewById<TextView>(R.id.tv_order_user_position).text = task.userTag
            v.findViewById<TextView>(R.id.tv_order_user_position).visibility = View.VISIBLE
        }
        v.findViewById<TextView>(R.id.tv_order_user_phone).text = task.userPhone
        // For fromUserType 2 the phone keeps only its first three characters, so 13812345678
        // becomes 138********. A null phone, or one shorter than three characters, throws inside
        // the try. The catch then leaves the unmasked text set just above.
        try {
            when (task.fromUserType) {
                2 -> v.findViewById<TextView>(R.id.tv_order_user_phone).text = "${task.userPhone!!.substring(0, 3)}********"
                0 -> v.findViewById<CoreCircleImageView>(R.id.iv_order_avatar).setImageResource(R.drawable.ic_assistant_order)
            }
        } catch (e: Exception) {
        }
        v.findViewById<TextView>(R.id.tv_task_status).text = task.statusName
        // The tag is appended between # marks. The title length and the full length are passed as
        // the highlight bounds, which cover the #tag# part. For example, title "Fix pipe" (8
        // chars) and tag "Urgent" give "Fix pipe#Urgent#" with bounds 8 and 16.
        var typeText = task.title ?: ""
        typeText = "$typeText#${task.taskTag}#"
        v.findViewById<TextView>(R.id.tv_order_title).text =
            PhoneUtils.highlightText(typeText, task.title?.length ?: 0, typeText.length, Color.parseColor("#3384FE"))
        v.findViewById<TextView>(R.id.tv_order_desc).text = task.taskDesc
        v.findViewById<TextView>(R.id.tv_order_date).text = DateUtils.formatDate("yyyy-MM-dd HH:mm", task.updateTime)
        // The voice group appears only when a voice URL exists. Tapping its background reports the
        // task through the work-order listener.
        if (!task.voiceUrl.isNullOrEmpty()) {
            v.findViewById<Group>(R.id.group_play_voice).visibility = View.VISIBLE
            v.findViewById<View>(R.id.v_voice_bg).onClick {
                workOrderListener?.onWorkOrderItemClick(task)
            }
        } else {
            v.findViewById<Group>(R.id.group_play_voice).visibility = View.GONE
        }

        // With no end time, both the deadline text and the overdue icon are hidden.
        if (task.endTime == null) {
            v.findViewById<TextView>(R.id.tv_order_end_time).visibility = View.GONE
            v.findViewById<ImageView>(R.id.iv_task_overtime).visibility = View.GONE
        } else {
            v.findViewById<TextView>(R.id.tv_order_end_time).text =
                "截止时间：${DateUtils.formatDate("MM-dd HH:mm", task.endTime!!)}"
            v.findViewById<TextView>(R.id.tv_order_end_time).visibility = View.VISIBLE
            // The overdue icon shows only when the flag is on and the end time is not later than
            // now. For example, an end time one minute in the past shows it.
            if (!overtimeEnabled) {
                v.findViewById<ImageView>(R.id.iv_task_overtime).visibility = View.GONE
            } else {
                v.findViewById<ImageView>(R.id.iv_task_overtime).visibility =
                    if (task.endTime!! > System.currentTimeMillis()) View.GONE else View.VISIBLE
            }
        }
        // This runs after the end-time block, so an expected visit time overwrites the deadline
        // text in the same view. It also makes that view visible even without an end time. The
        // overdue icon still depends on endTime alone.
        if (task.expectVisitTime != null) {
            v.findViewById<TextView>(R.id.tv_order_end_time).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.tv_order_end_time).text =
                "期望时间：${DateUtils.formatDate("MM-dd HH:mm", task.expectVisitTime!!)}"
        }

        // A fresh list and adapter are created on each bind so a recycled row never shows the
        // previous task's media.
        val mediaList = ArrayList<String>()
        //照片列表
        mediaAdapter = MediaAdapter(R.layout.item_media_layout, mediaList)

        val pictures = v.findViewById<BaseRecyclerView>(R.id.rv_pics)

        pictures.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        pictures.adapter = mediaAdapter
        // A video URL takes precedence and is shown alone with media type 0. Attachments are used,
        // with type 1, only when there is no video. With neither, the list is hidden.
        if (!task.videoUrl.isNullOrEmpty()) {
            mediaAdapter.addData(listOf(task.videoUrl!!))
            mediaAdapter.setMediaType(0)
            v.findViewById<BaseRecyclerView>(R.id.rv_pics).visibility = View.VISIBLE
        } else {
            if (!task.attachments.isNullOrEmpty()) {
                mediaAdapter.setMediaType(1)
                mediaAdapter.addData(task.attachments!!)
                v.findViewById<BaseRecyclerView>(R.id.rv_pics).visibility = View.VISIBLE
            } else {
                v.findViewById<BaseRecyclerView>(R.id.rv_pics).visibility = View.GONE
            }
        }
        //图片监听
        mediaAdapter.setOnMediaClickListener(MediaResultListener(this, task))
        //item 的点击事件
        v.setOnClickListener(TaskRowClickListener(this, task))
    }

    /**
     * Internal so the click-action classes in this module can read it. While it is null,
     * voice-area taps are ignored.
     */
    internal var workOrderListener: WorkOrderItemClickListener? = null
    /**
     * 设置工单任务监听器
     */
    fun setOnWorkOrderItemClickListener(listener: WorkOrderItemClickListener) {
        this.workOrderListener = listener
    }

    /**
     * Read by CommunicationItemClickAction at tap time, so setting it after binding still takes
     * effect.
     */
    internal var communicationListener: CommunicationItemClickListener? = null
    /**
     * 设置沟通事项监听
     */
    fun setOnCommunicationItemClickListener(listener: CommunicationItemClickListener) {
        this.communicationListener = listener
    }

    /**
     * Read by all three join-team click actions at tap time. While it is null, the row, agree and
     * refuse taps are all ignored.
     */
    internal var joinTeamTaskListener: JoinTeamTaskItemClickListener? = null
    /**
     * 设置组队申请列表item点击监听
     */
    fun setOnJoinTeamTaskItemClickListener(
        listener: JoinTeamTaskItemClickListener
    ) {
        this.joinTeamTaskListener = listener
    }

    /**
     * Defaults to off, which keeps the overdue icon hidden on every task card.
     */
    private var overtimeEnabled = false
    /**
     * 是否开启查看任务超时提醒
     */
    fun setOvertimeEnabled(enabled: Boolean) {
        overtimeEnabled = enabled
    }

    /**
     * 沟通事项任务
     */
    private fun bindCommunicationView(holder: RecyclerViewHolder, task: TaskRow) {
        val v = holder.itemView

        // The default head image covers rows without a head URL, so a recycled view does not keep
        // an old avatar.
        if (task.userHead.isNullOrEmpty()) {
            v.findViewById<CoreCircleImageView>(R.id.iv_communication_avatar).setImageResource(R.drawable.ic_init_head)
        } else {
            ImageLoader.loadCircleImage(v.findViewById(R.id.iv_communication_avatar), task.userHead, 50f)
        }

        v.findViewById<TextView>(R.id.tv_communication_user_name).text = task.userName
        // Unlike the task card, the position label is assigned even when the tag is empty, and its
        // visibility is never changed here.
        v.findViewById<TextView>(R.id.tv_communication_user_position).text = task.userTag
        v.findViewById<TextView>(R.id.tv_communication_user_phone).text = task.userPhone
        v.findViewById<TextView>(R.id.tv_communication_title).text = task.title
        v.findViewById<TextView>(R.id.tv_communication_status).text = task.statusName

        v.setOnClickListener(CommunicationItemClickAction(this, task))
    }

    /**
     * View type 0 goes to the join-team binder and type 2 to the communication binder. Every other
     * type, including 1 and 3 through 14, goes to the task binder.
     */
    override fun onBindItem(holder: RecyclerViewHolder, item: TaskRow) {
        when (holder.itemViewType) {
            //组队申请列表
            0 -> bindJoinTeamTaskView(holder, item)
            //沟通事项
            2 -> bindCommunicationView(holder, item)
            else ->
                bindTaskView(holder, item)
        }
    }

    companion object
}
