/*
 * Groups the phone, code and password values in one immutable holder.
 */
package com.elvitra.newmanager.data.bean.login

class RewritePsdVO (
    val phone: String,
    val code: String,
    val password: String
)
