/*
 * Orders communities by their letters field so that "#" sorts after every other value.
 */
package com.elvitra.newmanager.util

import com.elvitra.newmanager.data.bean.login.CommunityListVO

/**
 * 按首字母排序，"#" 排在最后
 */
class PinyinComparator : Comparator<CommunityListVO> {
    override fun compare(o1: CommunityListVO, o2: CommunityListVO): Int {
        return when {
            // Equal values return 0 first, so two "#" entries compare equal instead of each being
            // placed last.
            o1.letters == o2.letters -> 0
            // Needed because "#" (code 35) sorts before letters in plain string order. Example:
            // "#" vs "B" returns 1, so "B" comes first.
            o1.letters == "#" -> 1
            o2.letters == "#" -> -1
            else -> o1.letters.compareTo(o2.letters)
        }
    }
}
