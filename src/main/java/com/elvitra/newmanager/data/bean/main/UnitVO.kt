package com.elvitra.newmanager.data.bean.main

/**
 * Desc:楼栋下的单元
 */
data class UnitVO(val unitName:String,val primaryKey:String)
