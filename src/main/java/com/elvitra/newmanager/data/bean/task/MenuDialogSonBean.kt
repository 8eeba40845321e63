/*
 * One key/value menu option with a nullable select flag that starts false.
 */
package com.elvitra.newmanager.data.bean.task

class MenuDialogSonBean constructor(val key:String,val value:String){
     var select: Boolean? = false
}
