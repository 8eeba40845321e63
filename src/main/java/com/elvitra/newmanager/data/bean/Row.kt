/*
 * Immutable data class of seven fields; its instances make up the rows list of UploadFilesVO.
 */
package com.elvitra.newmanager.data.bean

data class Row(
    val createTime: Long,
    val createUserKey: String,
    val key: String,
    val name: String,
    val originalName: String,
    val sourceUrl: String,
    val url: String
)
