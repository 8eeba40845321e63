/*
 * Carries one patrol plan's details as read-only values: community, creator and modifier keys with
 * timestamps, mode and type codes with names, planned time window, and points.
 */
package com.elvitra.newmanager.data.bean.map

/**
 * As a data class, equality, hashCode and copy use all seventeen properties, and pointCount is
 * stored apart from pointList's size.
 */
data class PatrolDetailVO(
    val communityKey: String,
    val communityName: String,
    val createdDate: Long,
    val createdUserKey: String,
    val modifiedDate: Long,
    val modifiedUserKey: String,
    val patrolModel: Int,
    val patrolModelName: String,
    val patrolType: Int,
    val patrolTypeName: String,
    val planEndTime: Long,
    val planStartTime: Long,
    val pointCount: Int,
    val pointList: List<Point>,
    val primaryKey: String,
    val remark: String,
    val status: Boolean
)
