/*
 * Hosts one IM chat screen inside a fragment. The ChatInfo passed in the arguments configures an
 * MChatLayout, and image and video messages are built with MessageInfoUtil and sent through that
 * layout. Media arrives in two ways: ChatEvent objects from the RequestManager bus, handled by
 * ChatEventConsumer, and photos picked in a MediaPopupMenu that MoreInputClickListener opens. The
 * bus subscription lasts from onCreateView until onDestroyView, the chat is exited in onDestroy,
 * and audio playback stops on every pause.
 */
package com.elvitra.newmanager.modules.team.ui.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.photo.photopicker.PhotoSelectCallback
import com.syvara.core.util.Logger
import com.elvitra.newmanager.R
import com.elvitra.newmanager.tencent.chatMessageLayout.MChatLayout
import com.elvitra.newmanager.weight.MediaPopupMenu
import com.tencent.qcloud.tim.uikit.base.BaseFragment
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import media.select.event.bean.ChatEvent
import io.reactivex.disposables.Disposable
import java.io.File

class ChatFragment : BaseFragment() {

    private var chatInfo: ChatInfo? = null
    private val groupId: String get() = chatInfo?.id ?: ""
    private var chatEventDisposable: Disposable? = null
    private var rootView: View? = null
    private var chatLayout: MChatLayout? = null

    private var mediaPopup: MediaPopupMenu? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a ChatInfo argument no view is created, so initView and the bus subscription are
        // both skipped.
        chatInfo = arguments?.getSerializable("chatInfo") as? ChatInfo
        if (chatInfo == null) {
            return null
        }

        rootView = inflater.inflate(R.layout.fragment_chat, container, false)
        initView()

        observeChatEvents()

        return rootView
    }

    private fun observeChatEvents() {
        // The Disposable is kept so that onDestroyView can end the subscription, and later
        // ChatEvents then no longer reach a fragment without a view.
        chatEventDisposable = RequestManager.getInstance()
            .observe(ChatEvent::class.java)
            .subscribe(ChatEventConsumer(this))
    }

    private fun initView() {
        chatLayout = rootView?.findViewById(R.id.thChatLayout)
        chatLayout?.initDefault()
        chatLayout?.setGroupId(groupId)

        val activity: Activity = getActivity()
        chatLayout?.let { chatLayout ->
            ChatLayoutStyle.styleChatLayout(activity, chatLayout)
            chatLayout.setChatInfo(chatInfo)
            // Replaces the stock more-input action, so the button opens this fragment's media
            // popup instead.
            chatLayout.inputLayout?.replaceMoreInput(MoreInputClickListener(this))
            chatLayout.messageLayout?.setOnItemClickListener(MessageItemClickListener(this))
        }
    }

    override fun onDestroyView() {
        chatEventDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        chatLayout?.exitChat()
    }

    override fun onPause() {
        super.onPause()
        AudioPlayer.getInstance().stopPlay()
    }

    private inner class PhotoPickCallback() : PhotoSelectCallback {
        /**
         * Video picks are ignored here; for images only the first path is sent.
         */
        override fun onResult(isVideo: Boolean, paths: MutableList<String>) {
            if (!isVideo) {
                sendImageMessage(paths[0])
            }
        }

        override fun onPhotoPath(path: String) {
            Logger.log("photo == " + path)
        }
    }

    internal fun showMediaPopup(position: Int) {
        // The popup is built once, on first use, and reused afterwards; attach is repeated after
        // every show.
        if (mediaPopup == null) {
            var activity: Activity = getActivity()
            mediaPopup = MediaPopupMenu(activity, PhotoPickCallback())
        }

        mediaPopup?.show(position)
        chatLayout?.let { mediaPopup?.attach(it) }
    }

    internal fun sendImageMessage(path: String) {
        var info = MessageInfoUtil.buildImageMessage(Uri.fromFile(File(path)), true)
        chatLayout?.sendMessage(info, false)
    }

    internal fun sendVideoMessage(path: String, coverPath: String) {
        // The three numeric arguments are fixed literals, the same for every video, and are not
        // read from the file.
        var info = MessageInfoUtil.buildVideoMessage(coverPath, path, 640, 800, 10000)
        chatLayout?.sendMessage(info, false)
    }
}
