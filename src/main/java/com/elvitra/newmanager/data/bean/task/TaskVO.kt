/*
 * Immutable record of one patrol task that pairs each numeric code (patrol model, patrol type,
 * status) with its display name and keeps all dates and times as Long values.
 */
package com.elvitra.newmanager.data.bean.task

/**
 * executePointCount is typed Any, so callers must check its runtime type before treating it as a
 * number.
 */
data class TaskVO(
    val communityKey: String,
    val communityName: String,
    val createdDate: Long,
    val createdUserKey: String,
    val executeDate: Long,
    val executeEndTime: Long,
    val executePointCount: Any,
    val executeStartTime: Long,
    val patrolModel: Int,
    val patrolModelName: String,
    val patrolPathKey: String,
    val patrolType: Int,
    val patrolTypeName: String,
    val planEndTime: Long,
    val planStartTime: Long,
    val pointCount: Int,
    val primaryKey: String,
    val remark: String,
    val userName: String,
    val status: Int,
    val statusName: String
)
