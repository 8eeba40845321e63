/*
 * Binds each task process entry to a timeline row. It scales text to the screen width, shows the
 * connector lines by position, fills in avatar, name, tag, status and time, and builds a remark
 * that highlights the result. A nested horizontal MediaAdapter shows either one video or the
 * picture list. Its clicks go through ProcessMediaClickListener, which reads adapterContext back
 * from this adapter.
 */
package com.elvitra.newmanager.task.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.adapter.base.BaseRecyclerAdapter
import com.syvara.core.adapter.base.RecyclerViewHolder as BaseViewHolder
import com.syvara.core.util.DateUtils
import com.syvara.core.util.DeviceUtils
import com.syvara.core.util.PhoneUtils
import com.syvara.core.util.image.ImageLoader
import com.syvara.core.weight.BaseRecyclerView
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.task.TaskProcessVO

class TaskProcessAdapter(layoutResId: Int, data: MutableList<TaskProcessVO>) :
	BaseRecyclerAdapter<TaskProcessVO, BaseViewHolder>(layoutResId, data) {
	
	override fun convert(helper: BaseViewHolder, item: TaskProcessVO) {
		// Scales sizes against a 1080 px wide reference: on a 720 px screen the ratio is about
		// 0.667, so the date's 35 px becomes about 23 px.
		var mRatio = (DeviceUtils.getScreenWidth(helper.itemView.context) / 1080f)
		//时间
		helper.itemView.findViewById<TextView>(R.id.tv_process_date)
			.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35f * mRatio)
		//处置内容
		helper.itemView.findViewById<TextView>(R.id.tv_dispose_remark).setTextSize(
			TypedValue.COMPLEX_UNIT_PX,
			40f * mRatio
		)
		//用户名
		helper.itemView.findViewById<TextView>(R.id.tv_teammate_name).setTextSize(
			TypedValue.COMPLEX_UNIT_PX,
			45f * mRatio
		)
		
		// Position 1 is treated as the first row and a position equal to data.size as the last;
		// every branch sets both lines, so a recycled view never keeps a stale visibility.
		var num = helper.adapterPosition
		
		if (num == 1) {
			helper.itemView.findViewById<View>(R.id.v_process_top).visibility =
				View.INVISIBLE //第一行上线不可见
			helper.itemView.findViewById<View>(R.id.v_process_bottom).visibility = View.VISIBLE
		} else if (num == data.size) {
			helper.itemView.findViewById<View>(R.id.v_process_bottom).visibility =
				View.INVISIBLE //最后一行下线不可见
			helper.itemView.findViewById<View>(R.id.v_process_top).visibility = View.VISIBLE
		} else {
			helper.itemView.findViewById<View>(R.id.v_process_top).visibility = View.VISIBLE
			helper.itemView.findViewById<View>(R.id.v_process_bottom).visibility = View.VISIBLE
		}
		
		// Falls back to the bundled default avatar when there is no header URL.
		if (item.userHeader.isNullOrEmpty())
			helper.itemView.findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar)
				.setImageResource(R.mipmap.icon_normal_avatar)
		else {
			ImageLoader.loadCircleImage(
				helper.itemView.findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar),
				item.userHeader,
				50f
			)
		}
		helper.itemView.findViewById<TextView>(R.id.tv_teammate_name).text = item.userName
		
		// An empty tag collapses the view entirely, so it takes no space.
		if (item.userTag.isNullOrEmpty())
			helper.itemView.findViewById<TextView>(R.id.tv_position).visibility = View.GONE
		else {
			helper.itemView.findViewById<TextView>(R.id.tv_position).text = item.userTag
			helper.itemView.findViewById<TextView>(R.id.tv_position).visibility = View.VISIBLE
		}
		helper.itemView.findViewById<TextView>(R.id.tv_process_status).text = item.statusName
		helper.itemView.findViewById<TextView>(R.id.tv_process_date).text = DateUtils.formatDate(
			"yyyy-MM-dd HH:mm",
			item.reportTime
		)
		val result = item.result
		val remark = item.remark
		val videoUrl = item.videoUrl
		val image = item.pictures
		
		// With result "OK" and remark "done" the text is "#OK#done", and result.length + 2 = 4
		// highlights "#OK#". With no remark, the whole "#OK#" is highlighted. With no result, the
		// plain remark or an empty string is used.
		val processRemark: CharSequence = if (!result.isNullOrEmpty()) {
			if (!remark.isNullOrEmpty()) {
				val text = "#$result#$remark"
				PhoneUtils.highlightText(
					text,
					0,
					result.length + 2,
					mContext.resources.getColor(R.color.colorThemeBlue)
				)
			} else {
				val text = "#$result#"
				PhoneUtils.highlightText(
					text,
					0,
					text.length,
					mContext.resources.getColor(R.color.colorThemeBlue)
				)
			}
		} else if (!remark.isNullOrEmpty()) remark else ""
		
		helper.itemView.findViewById<TextView>(R.id.tv_dispose_remark).text = processRemark
		
		// A fresh list and MediaAdapter are created on each bind and stored in mediaAdapter, which
		// the rest of convert then configures.
		val data: MutableList<String> = ArrayList()
		mediaAdapter = MediaAdapter(R.layout.item_media_show, data)
		helper.itemView.findViewById<BaseRecyclerView>(R.id.rv_process_media).layoutManager =
			LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
		helper.itemView.findViewById<BaseRecyclerView>(R.id.rv_process_media).adapter = mediaAdapter
		// A video takes precedence: when videoUrl is set, only that single URL is shown and any
		// pictures are ignored.
		if (!videoUrl.isNullOrEmpty()) {
			// 0: video
			mediaAdapter.setMediaType(0)
			mediaAdapter.setNewData(arrayListOf(videoUrl))
			helper.itemView.findViewById<BaseRecyclerView>(R.id.rv_process_media).visibility =
				View.VISIBLE
		} else if (!image.isNullOrEmpty()) {
			// 1: pictures
			mediaAdapter.setMediaType(1)
			mediaAdapter.setNewData(item.pictures)
			helper.itemView.findViewById<BaseRecyclerView>(R.id.rv_process_media).visibility =
				View.VISIBLE
		} else {
			helper.itemView.findViewById<BaseRecyclerView>(R.id.rv_process_media).visibility =
				View.GONE
		}
		
		// The whole content block is hidden only when result, remark, video and pictures are all
		// empty.
		helper.itemView.findViewById<LinearLayout>(R.id.ll_media).visibility =
			if (result.isNullOrEmpty() && remark.isNullOrEmpty() && videoUrl.isNullOrEmpty() && image.isNullOrEmpty()) View.GONE else View.VISIBLE
		
		mediaAdapter.setOnMediaClickListener(ProcessMediaClickListener(
			this,
			helper,
			item
		))
	}
	
	val adapterContext: Context
		get() = mContext
	/**
	 * Reassigned on every convert call, so it holds the adapter of the most recently bound row.
	 */
	private lateinit var mediaAdapter: MediaAdapter
}
