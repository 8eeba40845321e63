/*
 * Holds a list of Row records together with an integer total.
 */
package com.elvitra.newmanager.data.bean

data class UploadFilesVO(
    val rows: List<Row>,
    val total: Int
)
