package com.elvitra.newmanager.data.bean.map

/**
 * @param isSelected 是否被选中
 */
class SimpleKeyVO(
    val key: String,
    val name: String,
    var isSelected: Boolean = false
){

}
