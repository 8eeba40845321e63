/*
 * Callbacks for whether the point list may expand, and for its opening and closing.
 */
package com.elvitra.newmanager.buildpoint.listener

interface ExpandStateListener {
    // 是否展开，是否可以展开点位列表
    fun setExpanded(flag: Boolean)

    // 列表打开
    fun onOpen()
    // 列表关闭
    fun onClose()
}
