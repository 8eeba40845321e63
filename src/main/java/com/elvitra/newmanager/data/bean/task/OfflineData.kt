/*
 * Holds the scans recorded offline for one task, keyed by task key.
 */
package com.elvitra.newmanager.data.bean.task

data class OfflineData(
    var taskKey: String,//任务key
    var offlineDataItem:List<OfflineDataItem>
)
