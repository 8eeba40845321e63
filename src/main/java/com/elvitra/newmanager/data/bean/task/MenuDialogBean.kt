/*
 * Holds a titled list of menu options; both properties start null.
 */
package com.elvitra.newmanager.data.bean.task

 class MenuDialogBean {
     var list:List<MenuDialogSonBean> ?=null
     var title:String ? = null
 }
