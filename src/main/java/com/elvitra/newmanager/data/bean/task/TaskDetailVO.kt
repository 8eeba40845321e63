/*
 * Data class for one task's details, with its steps in nodeList; attachments, endTime, voiceUrl,
 * videoUrl and the other nullable fields may be absent.
 */
package com.elvitra.newmanager.data.bean.task

/**
 * Because TaskProcessVO is not a data class, two details compare equal only when they share the
 * same node instances.
 */
data class TaskDetailVO(
    val attachments: ArrayList<String>?,
    val endTime: Long?,
    val fromAccount: String,
    val key: String,
    val nodeList: List<TaskProcessVO>,
    val status: Int,
    val processStatus: Int,
    val statusName: String,
    val voiceUrl: String?,
    val taskDesc: String,
    val taskTag: String?,
    val title: String?,
    val updateTime: Long,
    val userHead: String?,
    val userName: String,
    val userPhone: String?,
    val userTag: String?,
    val videoUrl: String?,
    val workTag: String,
    val fromUserType: Int,
    val executeUser : Boolean,
    val expectVisitTime: Long?,
)
