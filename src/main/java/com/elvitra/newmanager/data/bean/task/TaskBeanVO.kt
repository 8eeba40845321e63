/*
 * Holds a list of TaskRow entries plus an integer total not tied to its size.
 */
package com.elvitra.newmanager.data.bean.task

data class TaskBeanVO(
    val rows: List<TaskRow>,
    val total: Int
)
