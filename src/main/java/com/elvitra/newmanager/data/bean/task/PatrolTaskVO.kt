/*
 * Value holder whose current task may be null; other fields are non-null.
 */
package com.elvitra.newmanager.data.bean.task

data class PatrolTaskVO(

    val curTask: CurTask?,

    val useCount: Boolean,

    val passNumber: String
)
