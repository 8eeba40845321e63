/*
 * Plain class, so equality is by reference; only code can be reassigned.
 */
package com.elvitra.newmanager.data.bean.task

class ClockBusEvent constructor(
        var code: Int,
        val isSuccess: Boolean,
        val buildKey: String?,
        val unitKey: String?,
        val taskKey: String?
)
