package com.elvitra.newmanager.data.bean.main

/**
 * Desc:打点，包含名称和二维码key
 */
data class PointKey(val key: String, val name: String)
