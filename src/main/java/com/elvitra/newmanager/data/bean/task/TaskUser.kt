/*
 * Links a task key to a user key and name; all three keys are typed Any.
 */
package com.elvitra.newmanager.data.bean.task

data class TaskUser(
    val primaryKey:Any,
    val taskKey:Any,
    val userKey:Any,
    val userName:String
) {
}
