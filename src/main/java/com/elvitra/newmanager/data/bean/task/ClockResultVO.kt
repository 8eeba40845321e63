/*
 * Immutable data class with structural equality and copy(); among the two counts only totalNum is
 * nullable, and the coordinates are non-null Doubles.
 */
package com.elvitra.newmanager.data.bean.task

data class ClockResultVO(
    val isFirst: Boolean,
    val isEnd: Boolean,
    val queryWork: Boolean,
    val taskKey: String,
    val latitude: Double,
    val longitude: Double,
    val buildKey: String,
    val unitKey: String,
    val floorKey: String,
    val pointKey: String,
    val qrCodeKey: String,
    val success: Boolean,
    val totalNum: Int?,
    val scanTotalNum: Int
)
