/*
 * Scrolls the community list to the position the adapter finds for a letter chosen on the
 * WaveSideBar index.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.util.Logger
import com.elvitra.newmanager.weight.WaveSideBar

/**
 * 索引点击
 */
internal class LetterScrollListener(
    private val activity: SelectCommunityActivity,
    private val manager: LinearLayoutManager
) : WaveSideBar.OnLetterSelectListener {
    override fun onLetterSelect(letter: String) {
        Logger.debug("letter == $letter")
        activity.communityAdapter.let {
            // The letter's first code point is matched, and -1 means no entry, so the list does
            // not move.
            val position = it.findPositionByLetter(letter.codePointAt(0))
            if (position != -1) {
                // Offset 0 places the matched item at the top edge of the list.
                manager.scrollToPositionWithOffset(position, 0)
            }
        }
    }
}
