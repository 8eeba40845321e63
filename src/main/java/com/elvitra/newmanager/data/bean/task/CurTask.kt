/*
 * Holds one patrol task as an immutable record: project, creator, planned and executed times,
 * patrol mode and type, status, points and assigned users.
 */
package com.elvitra.newmanager.data.bean.task

import com.elvitra.newmanager.data.bean.map.Point

/**
 * Fields typed Any are non-null, so every constructor call must pass a value; generated equality
 * compares all fields, lists included.
 */
data class CurTask(
    val communityKey: String,//项目key
    val communityName: String,//项目name
    val createdDate: Long,//创建时间
    val createdUserKey: String,//创建人key
    val executeDate: Long,//执行日期
    val executeEndTime: Any,
    val executePointCount: Any,
    val executeStartTime: Any,
    val inSideKey: String,
    val patrolModel: Int,//巡更方式
    val patrolModelName: String,
    val patrolPathKey: Any,//巡更路线key
    val patrolType: Int,//巡更形式
    val patrolTypeName: String,
    val planEndTime: Long,//计划结束时间
    val planStartTime: Long,//计划开始时间
    val pointCount: Int,//点个数
    val pointList: List<Point>,
    val primaryKey: String,//标识
    val remark: Any,
    val status: Int,//状态
    val statusName: Any,
    val taskName: Any,//任务名字
    val taskUserList: List<TaskUser>,
    val trackList: Any
)
