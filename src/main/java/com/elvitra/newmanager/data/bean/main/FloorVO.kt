package com.elvitra.newmanager.data.bean.main

/**
 * Desc:楼栋下的楼层
 */
data class FloorVO(val floorName:String,val primaryKey:String,val floorPoints:List<PointKey>?)
