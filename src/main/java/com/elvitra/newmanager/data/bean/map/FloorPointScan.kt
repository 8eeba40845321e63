package com.elvitra.newmanager.data.bean.map

/**
 * Desc:单个相邻楼层的打点比例
 */
data class FloorPointScan(
    val floorKey: String,           //关联楼层
    val name: String,               //关联楼层名
    val scanned: Boolean

)
