/*
 * Immutable holder that groups a BuildPoint list with building and unit keys, names, floorNum and
 * success.
 */
package com.elvitra.newmanager.data.bean.map

data class StairsPointVO(
    val buildPointList: List<BuildPoint>,
    val bulidKey: String,
    val bulidName: String,
    val floorNum: Int,
    val key: Any,
    val message: Any,
    val success: Boolean,
    val unitKey: String,
    val unitName: String
)
