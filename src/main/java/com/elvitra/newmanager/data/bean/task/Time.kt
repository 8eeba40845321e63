/*
 * Holds a begin and end time as unparsed strings, with no ordering check.
 */
package com.elvitra.newmanager.data.bean.task

data class Time(
    val beginTime: String,
    val endTime: String
)
