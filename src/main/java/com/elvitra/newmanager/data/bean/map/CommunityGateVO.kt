package com.elvitra.newmanager.data.bean.map

/**
 * Desc:单个社区所有门的信息
 */
data class CommunityGateVO(
    val gatePointKey: String,       //访客门禁key
    val name: String,               //访客门禁名称
    val qrCodeKey: String           //访客门禁二维码key
)
