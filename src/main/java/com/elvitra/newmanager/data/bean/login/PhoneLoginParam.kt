package com.elvitra.newmanager.data.bean.login

/**
 * 短信登录入参
 */
class PhoneLoginParam(
    val phone: String,
    val code: String,
    var deviceId: String?,
    val android: Boolean = true,
    val positionType: String = "security_staff"
)
