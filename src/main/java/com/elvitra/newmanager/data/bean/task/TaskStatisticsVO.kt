/*
 * Pairs a list of status entries with a total count, stored as given.
 */
package com.elvitra.newmanager.data.bean.task

data class TaskStatisticsVO(val statusList:List<StatusBean>,val totalNum:Int) {
}
