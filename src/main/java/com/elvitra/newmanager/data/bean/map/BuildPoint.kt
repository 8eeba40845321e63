package com.elvitra.newmanager.data.bean.map

/**
 * Desc:第三圈，楼栋打点比例
 */
data class BuildPoint(
    val floorKey: String,                       //楼层key
    val floorName: String,                      //楼层名称
    val floorPointScan: List<FloorPointScan>,
    val scanNum: Int,                           //已扫数
    val totalNum: Int                           //总设备数
)
