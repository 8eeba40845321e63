// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): a conversation and its messages, kept in this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The stored messages, oldest first. */
    public List<TIMMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public void sendMessage(TIMMessage msg, TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null) {
            callBack.onError(6014, "not logged in");
            return;
        }
        if (!messages.contains(msg)) {
            msg.stamp(this, user, true);
            messages.add(msg);
            if (type == TIMConversationType.C2C) {
                manager.deliverToPeer(peer, msg);
            }
        }
        manager.notifyRefresh();
        // The callback runs at once, on the caller's thread, before sendMessage returns; the SDK
        // answers later, after the send completes.
        callBack.onSuccess();
    }

    /** Marks every message of this conversation as read. */
    public void setReadMessage() {
        if (unread != 0) {
            unread = 0;
            TIMManager.getInstance().notifyRefresh();
        }
    }

    void receive(TIMMessage msg, String sender) {
        msg.stamp(this, sender, false);
        messages.add(msg);
        unread++;
    }

    boolean removeMessage(TIMMessage msg) {
        return messages.remove(msg);
    }
}
