package com.elvitra.newmanager.data.bean.task

/**
 * One cached offline scan as written to the patrol cache folder. Every field has a default, so
 * fastjson can build it with the no-arg constructor.
 */
data class OriginalData(
    var taskKey: String = "",
    var qrCodeKey: String = "",
    var scanTime: Long = 0
)
