/*
 * Shows a dialog with a text field and two buttons, and hands non-blank trimmed input to a single
 * InputListener. The left button closes the dialog. The right button either toasts the title text
 * when the field is blank or passes the trimmed text to the listener, without dismissing.
 */
package com.elvitra.newmanager.weight

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.syvara.core.base.dialog.BaseDialog
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.R

/**
 * 输入对话框
 */
class InputDialog : BaseDialog, View.OnClickListener {

    private val context: Context

    constructor(context: Context) : this(context, true) {
        initViews()
    }

    constructor(context: Context, flag: Boolean) : super(context, flag) {
        this.context = context
        initViews()
    }


    /** 确认监听器*/
    private var listener: InputListener? = null

    /**
     * 输入是否为空
     */
    private fun isInputBlank() = findViewById<EditText>(R.id.et_dialog_content)!!.text.toString().trim().isBlank()

    /**
     * 初始化视图
     */
    fun initViews() {
        setContentView(R.layout.dialog_input)
        findViewById<TextView>(R.id.tv_left_btn)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_btn)!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view by identity with a fresh lookup, so clicks from
        // other views do nothing.
        when (v) {

            findViewById<TextView>(R.id.tv_left_btn) -> dismiss()

            findViewById<TextView>(R.id.tv_right_btn) -> {
                if (isInputBlank()) {
                    // The title text doubles as the toast message when the field is empty or holds
                    // only whitespace.
                    ToastUtils.showToast(context, findViewById<TextView>(R.id.tv_dialog_title)!!.text.toString())
                    return
                }

                // Nothing is delivered if no listener was set, and the dialog stays open after
                // confirming.
                listener?.onConfirm(findViewById<EditText>(R.id.et_dialog_content)!!.text.toString().trim())
            }

        }
    }

    /**
     * 确认监听器
     */
    interface InputListener {
        /**
         * 回调确认监听
         * @param content String 内容
         */
        fun onConfirm(content: String)
    }

    /**
     * 添加监听
     * @param listener InputListener
     */
    fun setOnConfirmListener(listener: InputListener) {
        // Only one listener is held; a later call replaces the earlier one.
        this.listener = listener
    }
}
