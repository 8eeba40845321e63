package com.elvitra.newmanager.weight

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.syvara.core.base.dialog.BaseDialog
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R

/**
 * Dialog that asks for a delay reason, shows a task time and passes a non-blank, trimmed reason to
 * an OnReasonListener when the continue button is pressed.
 */
class DelayReasonDialog : BaseDialog, View.OnClickListener {

    private var listener: OnReasonListener? = null

    interface OnReasonListener {
        fun onReasonConfirmed(reason: String)
    }

    /**
     * Assigned in the two-argument constructor, which the one-argument constructor delegates to,
     * so it is set before any click can use it.
     */
    private lateinit var context: Context
    constructor(context: Context) : this(context, true){
        initView()
    }
    constructor(context: Context, cancelable: Boolean) : super(context, cancelable) {
        this.context = context
        initView()

    }



    /**
     * 原因是否为空，为空时返回true
     */
    private fun isReasonBlank(): Boolean {
        // The !! throws if R.layout.dialog_delay lacks et_delay_reason; initView must have run
        // first.
        val etReason = findViewById<EditText>(R.id.et_delay_reason)!!
        return etReason.text.toString().trim().isBlank()

    }


    fun initView() {
        setContentView(R.layout.dialog_delay)
        val btnReason = findViewById<TextView>(R.id.btn_go_on)!!
        btnReason.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (view == findViewById<TextView>(R.id.btn_go_on)) {
            // A blank or whitespace-only reason shows a toast and does not call the listener.
            if(isReasonBlank()) {
                ToastUtils.showToast(context, "请先填写原因")
            }
            else {
                // With no listener set, the confirmed reason is discarded; onClick never dismisses
                // the dialog itself.
                listener?.onReasonConfirmed(findViewById<EditText>(R.id.et_delay_reason)!!.text.toString().trim())
            }

        }
    }

    /**
     * Only works after setContentView in initView, which both constructors call.
     */
    fun setTaskTime(time: String) {
        val tvTime = findViewById<TextView>(R.id.tv_task_time)!!
        tvTime.text = time
    }

    fun setOnReasonListener(listener: OnReasonListener) {
        this.listener = listener
    }

}
