/*
 * Turns ChatEvent objects from the Rx bus into outgoing chat messages on a ChatFragment. Null
 * events are dropped, as are events arriving while ClickUtils.isClickWithin(2000L) reports true;
 * any type other than 0 or 1 is ignored.
 */
package com.elvitra.newmanager.modules.team.ui.chat

import com.syvara.core.util.ClickUtils
import media.select.event.bean.ChatEvent

class ChatEventConsumer(private val chatFragment: ChatFragment) :
    io.reactivex.functions.Consumer<ChatEvent> {

    override fun accept(event: ChatEvent?) {
        if (event == null) {
            return
        }

        if (ClickUtils.isClickWithin(2000L)) {
            return
        }

        // type 0 carries a video with its cover, type 1 an image
        when (event.type) {
            0 -> chatFragment.sendVideoMessage(event.path, event.coverPath)
            1 -> chatFragment.sendImageMessage(event.path)
        }
    }
}
