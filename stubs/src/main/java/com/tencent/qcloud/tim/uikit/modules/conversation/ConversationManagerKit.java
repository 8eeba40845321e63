// Stand-in for Tencent TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.conversation): conversations with unread counts.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit implements TIMRefreshListener {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private final ConversationProvider provider = new ConversationProvider();
    private final List<MessageUnreadWatcher> unreadWatchers = new CopyOnWriteArrayList<>();
    private final Map<String, String> titles = new HashMap<>();
    private int unreadTotal;

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private ConversationManagerKit() {
        TIMManager.getInstance().addRefreshListener(this);
        onRefresh();
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** Gives the ConversationProvider of the logged-in user's conversations; fails when nobody is logged in. */
    public void loadConversation(IUIKitCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            callBack.onError("ConversationManagerKit", 6014, "not logged in");
            return;
        }
        onRefresh();
        callBack.onSuccess(provider);
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!unreadWatchers.contains(watcher)) {
            unreadWatchers.add(watcher);
            watcher.updateUnread(unreadTotal);
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        unreadWatchers.remove(watcher);
    }

    /** The name a chat was opened with, shown as its conversation's title. */
    public void setConversationTitle(TIMConversationType type, String id, String title) {
        if (title != null) {
            titles.put(type + ":" + id, title);
        }
    }

    @Override
    public void onRefresh() {
        List<ConversationInfo> infos = new ArrayList<>();
        int total = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            TIMMessage last = conversation.getLastMsg();
            ConversationInfo info = new ConversationInfo();
            info.setId(conversation.getPeer());
            info.setGroup(conversation.getType() == TIMConversationType.Group);
            String title = titles.get(conversation.getType() + ":" + conversation.getPeer());
            info.setTitle(title != null ? title : conversation.getPeer());
            info.setUnRead((int) conversation.getUnreadMessageNum());
            info.setLastMessage(new MessageInfo(last));
            info.setLastMessageTime(last.timestamp());
            infos.add(info);
            total += info.getUnRead();
        }
        Collections.sort(infos, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        provider.setDataSource(infos);
        unreadTotal = total;
        for (MessageUnreadWatcher watcher : unreadWatchers) {
            watcher.updateUnread(total);
        }
    }
}
