/*
 * Top-right popup menu with logout, change password and help. Each item dismisses the popup and
 * then calls the matching listener method.
 */
package com.elvitra.newmanager.weight

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.elvitra.newmanager.R

/**
 * 首页右上角菜单：退出登录、修改密码、帮助
 */
class TaskPop(activity: Activity, private val listener: LogoutPopListener) : PopupWindow(activity) {

    interface LogoutPopListener {
        fun onLogout()
        fun onChangePassword()
        fun onHelp()
    }

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_task_menu, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable together with a background drawable lets outside touches and the back key
        // dismiss the popup.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.findViewById<TextView>(R.id.tv_menu_logout).setOnClickListener {
            // Dismissing before the callback means the listener's work, such as opening another
            // screen, starts with the popup already closed.
            dismiss()
            listener.onLogout()
        }
        contentView.findViewById<TextView>(R.id.tv_menu_password).setOnClickListener {
            dismiss()
            listener.onChangePassword()
        }
        contentView.findViewById<TextView>(R.id.tv_menu_help).setOnClickListener {
            dismiss()
            listener.onHelp()
        }
    }
}
