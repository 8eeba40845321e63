/*
 * Wraps a single phone number string in one immutable holder.
 */
package com.elvitra.newmanager.data.bean.login

class SMSParam (
    val phone: String
)
