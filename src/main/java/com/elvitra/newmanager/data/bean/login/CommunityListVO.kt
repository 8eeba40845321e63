/*
 * Selectable list item holding a key, a name, letters and a checked flag.
 */
package com.elvitra.newmanager.data.bean.login

class CommunityListVO(
    val key: String,
    val name: String,
    var letters: String, // 字母
    var isChecked: Boolean = false
)
