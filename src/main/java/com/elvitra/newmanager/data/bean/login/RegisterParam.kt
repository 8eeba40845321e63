package com.elvitra.newmanager.data.bean.login

/**
 * 注册入参
 */
class RegisterParam(
    var phone: String,
    var postKey: String,
    var code: String,
    var nickname: String,
    var enterpriseKey: String,
    var enterpriseid: String,
    var communityKey: String,
    var deviceId: String?,
    var idCardFrontKey: String?,
    var idCardBackKey: String?,
    var personPhotoKey: String?,
    val positionType: String = "security_staff",
    val android: Boolean = true
)
