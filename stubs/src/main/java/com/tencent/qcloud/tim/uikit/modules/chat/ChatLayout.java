// Stand-in for Tencent TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.chat): one chat (title bar, messages, input), built in code.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout implements TIMMessageListener {
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;
    private TIMConversation conversation;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Wires the default behaviour: the title bar's back closes the activity, the input sends into this chat. */
    public void initDefault() {
        titleBar.getLeftGroup().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg, false);
            }
        });
    }

    /** Opens the chat: shows its stored messages, marks them read and listens for new ones. */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        if (chatInfo == null) {
            return;
        }
        titleBar.getMiddleTitle().setText(chatInfo.getChatName());
        ConversationManagerKit.getInstance().setConversationTitle(chatInfo.getType(), chatInfo.getId(),
                chatInfo.getChatName());
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        List<MessageInfo> infos = new ArrayList<>();
        for (TIMMessage msg : conversation.getMessages()) {
            infos.add(new MessageInfo(msg));
        }
        messageLayout.setDataSource(infos);
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
        conversation.setReadMessage();
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** Sends into the open chat; the message is stored in its conversation and shown here. */
    public void sendMessage(final MessageInfo msg, boolean retry) {
        if (conversation == null || msg == null) {
            return;
        }
        conversation.sendMessage(msg.getTimMessage(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage("发送失败, code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                if (!messageLayout.getMessages().contains(msg)) {
                    messageLayout.addMessage(msg);
                }
            }
        });
    }

    /** Leaves the chat: later messages for it count as unread again. */
    public void exitChat() {
        TIMManager.getInstance().removeMessageListener(this);
        AudioPlayer.getInstance().stopPlay();
        conversation = null;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (conversation == null) {
            return false;
        }
        boolean shown = false;
        for (TIMMessage msg : msgs) {
            if (msg.getConversation() == conversation) {
                messageLayout.addMessage(new MessageInfo(msg));
                shown = true;
            }
        }
        if (shown) {
            conversation.setReadMessage();
        }
        return false;
    }
}
