/*
 * Plain class, not a data class, so two instances with equal fields compare unequal.
 */
package com.elvitra.newmanager.data.bean.task

class StatusBean(
    val status: Int,
    val statusName: String,
    val statusNum: Int,
)
