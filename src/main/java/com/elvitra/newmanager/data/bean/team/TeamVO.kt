/*
 * Wraps a mutable list of TeamBean rows with a total count and an optional memberInfo entry.
 */
package com.elvitra.newmanager.data.bean.team

data class TeamVO(val rows: MutableList<TeamBean>, val total: Int, val memberInfo: TeamBean?) {
    /**
     * Status codes are compile-time ints, readable without a TeamVO instance.
     */
    companion object {
        /** 状态：0 已删除 */
        const val STATUS_REMOVED = 0

        /** 状态：1 待审核 */
        const val STATUS_CHECK_PENDING = 1

        /** 状态：2 审核通过 */
        const val STATUS_PASSED = 2
    }
}
