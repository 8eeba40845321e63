/*
 * The nested AllRound data class groups the current round's key and patrol_time.
 */
package com.elvitra.newmanager.data.bean.task

/**
 * 门岗轮次信息：今日得分和当前轮次（小区 key、本轮巡更截止时间）
 */
data class RoundInfoVO(
    val day_round: String?,
    val all_round: AllRound?
) {
    data class AllRound(
        val key: String?,
        val patrol_time: Long
    )
}
