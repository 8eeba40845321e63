/*
 * Wraps the per-task offline scan batches together in one object.
 */
package com.elvitra.newmanager.data.bean.task

data class OfflineParam(
    var offlineData:List<OfflineData>
)
