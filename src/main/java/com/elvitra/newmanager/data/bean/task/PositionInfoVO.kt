/*
 * Data class of string fields plus a list of Time entries; equality compares all six.
 */
package com.elvitra.newmanager.data.bean.task

data class PositionInfoVO(
    val beginTime: String,
    val endTime: String,
    val name: String,
    val timeList: List<Time>,
    val pathKey: String,
    val workType: String
)
