/*
 * Data class with key and name, where latitude and longitude are kept as strings rather than
 * numbers.
 */
package com.elvitra.newmanager.data.bean.user

data class ProjectBean(val key: String,val latitude:String,val longitude:String ,val name: String)
