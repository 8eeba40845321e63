/*
 * Holds one task record as a read-only value. Optional media, title, tag and time fields are
 * nullable, while the key, account, status, type and user name and phone fields are not. Integer
 * code constants sit in the companion object.
 */
package com.elvitra.newmanager.data.bean.task

/**
 * Equality and hash cover every constructor property, including the mutable attachments list, so
 * changing that list changes both.
 */
data class TaskRow(
    val attachments: ArrayList<String>?,
    val videoUrl: String?,
    val endTime: Long?,
    val formKey: String,
    val fromAccount: String,
    val key: String,

    /*
        * 处理状态
     */
    val processStatus: Int,
    val taskDesc: String,

    /*
        * 本条任务的语音链接
        *
        */
    val voiceUrl: String?,
    val taskStatus: Int,
    val taskTag: String,

    /*
        * 任务类型，取值见伴生对象中的常量
        *
        */
    val taskType: Int,
    val title: String?,
    val updateTime: Long,

    /*
        * 用户头像
        *
        */
    val userHead: String?,

    /*
        *
        * 用户姓名
        */
    val userName: String,
    val userPhone: String,
    val userTag: String?,
    val fromUserType: Int,
    val statusName: String?,
    val expectVisitTime: Long?
) {
    /**
     * Codes run from 0 to 14 without gaps or duplicates.
     */
    companion object {
         const val TEAM_JOIN = 0
         const val WORK_ORDER = 1
         const val TASK_CALL = 2
         const val TASK_DAILY = 3
         const val TASK_PATROL = 4
         const val TASK_RUSH_FEE = 5
         const val TASK_CB = 6
         const val TASK_DISPATCH_CLASS = 7
         const val TASK_ENGINEERING_DAILY=8
         const val CHECK_BEFORE_ACCEPTANCE=9
         const val RETURN_VISIT=10
         const val APPLICATION_FOR_DECORATION = 11
         const val DEPOSIT_REFUND = 12
         const val TASK_PATROL_NEW = 13
         const val NIGHT_PATROL = 14


    }
}
