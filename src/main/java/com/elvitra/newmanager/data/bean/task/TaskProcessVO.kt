/*
 * Plain class for one entry of TaskDetailVO's node list; equals and toString keep the
 * identity-based defaults.
 */
package com.elvitra.newmanager.data.bean.task

class TaskProcessVO(
    val pictures: ArrayList<String>?,
    val remark: String?,
    val reportTime: Long,
    val result: String?,
    val status: Int,
    val statusName: String,
    val userHeader: String?,
    val userName: String,
    val userTag: String?,
    val videoUrl: String?
)
