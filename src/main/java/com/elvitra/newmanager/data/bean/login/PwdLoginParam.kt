package com.elvitra.newmanager.data.bean.login

/**
 * 密码登录入参
 */
class PwdLoginParam(
    val account: String,
    val password: String,
    var deviceId: String?,
    val android: Boolean = true,
    val positionType: String = "security_staff"
)
