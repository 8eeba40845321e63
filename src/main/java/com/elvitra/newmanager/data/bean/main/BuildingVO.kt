package com.elvitra.newmanager.data.bean.main

/**
 * Desc:社区下的楼栋
 */
data class BuildingVO(val buildingName:String,val primaryKey:String,var isSelected:Boolean = false)
