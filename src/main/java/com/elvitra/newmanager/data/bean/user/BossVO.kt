/*
 * Immutable holder for a key, name and phone, where only headUrl may be null.
 */
package com.elvitra.newmanager.data.bean.user

class BossVO(
    val key: String,
    val name: String,
    val headUrl: String?,
    val phone: String
)
