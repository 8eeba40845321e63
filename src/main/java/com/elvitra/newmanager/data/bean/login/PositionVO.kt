/*
 * Plain holder pairing a primary key with a name.
 */
package com.elvitra.newmanager.data.bean.login

class PositionVO (
    val primaryKey: String,
    val name: String
)
