/*
 * Validates the two password fields on submit and calls submitNewPassword only when every check
 * passes. Each failing check shows one toast and stops.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.syvara.core.util.PhoneUtils
import com.elvitra.newmanager.R
import kotlinx.coroutines.CoroutineScope

internal class NewPasswordSubmitHandler(private val activity: InputNewPasswordActivity) {
    suspend fun onClick(scope: CoroutineScope, view: View) {
        // The checks run in order: the new password has at least 6 characters, the confirmation
        // has at least 6, the two match, and the text has no special characters. For example,
        // "abc12" fails the first check.
        if (activity.findViewById<EditText>(R.id.et_new_psd).text.length < 6) {
            Toast.makeText(activity, "密码长度最低6位", Toast.LENGTH_SHORT).show()
        } else if (activity.findViewById<EditText>(R.id.et_confirm_psd).text.length < 6) {
            Toast.makeText(activity, "密码长度最低6位", Toast.LENGTH_SHORT).show()
        } else if (activity.findViewById<EditText>(R.id.et_new_psd).text.toString() != activity.findViewById<EditText>(R.id.et_confirm_psd).text.toString()) {
            Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show()
        } else if (PhoneUtils.containsSpecialChar(activity.findViewById<EditText>(R.id.et_confirm_psd).text.toString())) {
            Toast.makeText(activity, "不允许输入特殊字符", Toast.LENGTH_SHORT).show()
        } else {
            activity.submitNewPassword()
        }
    }
}
