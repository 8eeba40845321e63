package com.elvitra.newmanager.data.bean.task

/**
 * 提交巡更任务的结果：地点名和本次得分
 */
data class PatrolSubmitVO(
    val taskKey: String?,
    val status: Int,
    val placeName: String?,
    val score: Int
)
