/*
 * Immutable holder that pairs a key with a name and has no behavior.
 */
package com.elvitra.newmanager.data.bean.team

class CreateGroupVO(
    val key: String,
    val name: String
)
