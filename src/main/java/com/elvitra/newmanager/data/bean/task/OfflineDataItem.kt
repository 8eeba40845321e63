/*
 * One offline scan: the scanned QR code key and its scan time.
 */
package com.elvitra.newmanager.data.bean.task

data class OfflineDataItem(
    var qrCodeKey: String,
    var scanTime: Long
)
