package com.elvitra.newmanager.data.bean.task

/**
 * One cached offline scan as written to the patrol cache; defaults let fastjson build it empty.
 */
data class OriginalData(
    var taskKey: String = "",
    var qrCodeKey: String = "",
    var scanTime: Long = 0L
)
