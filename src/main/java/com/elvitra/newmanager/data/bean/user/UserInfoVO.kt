/*
 * Data class of user fields where only avatar and key may be null.
 */
package com.elvitra.newmanager.data.bean.user

data class UserInfoVO(
    val avatar: String?,
    val isRegister: Boolean,
    val key: String?,
    val nickname: String,
    val phone: String
)
