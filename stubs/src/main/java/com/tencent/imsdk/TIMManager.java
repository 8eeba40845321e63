// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): the logged-in user and the in-process conversation store.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, TIMConversation>> store = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<TIMRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** The logged-in user id, or null when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** Logs in with the user id and the sign the app got from its backend; the result comes on the main thread. */
    public void login(final String identifier, final String userSig, final TIMCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (identifier == null || identifier.isEmpty()) {
                    callBack.onError(6017, "identifier is empty");
                } else if (userSig == null || userSig.isEmpty()) {
                    callBack.onError(70001, "userSig is empty");
                } else {
                    loginUser = identifier;
                    notifyRefresh();
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loginUser = null;
                notifyRefresh();
                callBack.onSuccess();
            }
        });
    }

    /** The conversation with this peer of the logged-in user, made on first use. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> conversations = userConversations();
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** The logged-in user's conversations that hold at least one message. */
    public synchronized List<TIMConversation> getConversationList() {
        if (loginUser == null) {
            return Collections.emptyList();
        }
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : userConversations().values()) {
            if (conversation.getLastMsg() != null) {
                list.add(conversation);
            }
        }
        return list;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addRefreshListener(TIMRefreshListener listener) {
        refreshListeners.add(listener);
    }

    /**
     * A message from another user arrives in this process (the stand-in has no server): it is stored in the
     * conversation with that peer, counted as unread, and handed to the message listeners on the main thread.
     */
    public void deliverMessage(final TIMConversationType type, final String peer, final String sender,
                               final TIMMessage msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loginUser == null) {
                    return;
                }
                getConversation(type, peer).receive(msg, sender);
                List<TIMMessage> msgs = Collections.singletonList(msg);
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(msgs)) {
                        break;
                    }
                }
                notifyRefresh();
            }
        });
    }

    void notifyRefresh() {
        for (TIMRefreshListener listener : refreshListeners) {
            listener.onRefresh();
        }
    }

    private Map<String, TIMConversation> userConversations() {
        String user = String.valueOf(loginUser);
        Map<String, TIMConversation> conversations = store.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            store.put(user, conversations);
        }
        return conversations;
    }
}
