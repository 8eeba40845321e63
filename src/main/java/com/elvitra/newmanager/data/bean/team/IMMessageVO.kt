/*
 * Holds a Tencent IM conversation type together with an id and a name.
 */
package com.elvitra.newmanager.data.bean.team

import com.tencent.imsdk.TIMConversationType

class IMMessageVO(
    val type: TIMConversationType, val id: String,
    val name: String
)
