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
    private final List<TIMUserStatusListener> statusListeners = new CopyOnWriteArrayList<>();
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
        return conversation(String.valueOf(loginUser), type, peer);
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

    public void addUserStatusListener(TIMUserStatusListener listener) {
        statusListeners.add(listener);
    }

    /**
     * The server signs the logged-in user out (the stand-in has no server): the same user logged in elsewhere,
     * or, with sigExpired, the user sig ran out. The user is offline and the status listeners are told on the
     * main thread.
     */
    public void forceOffline(final boolean sigExpired) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loginUser == null) {
                    return;
                }
                loginUser = null;
                notifyRefresh();
                for (TIMUserStatusListener listener : statusListeners) {
                    if (sigExpired) {
                        listener.onUserSigExpired();
                    } else {
                        listener.onForceOffline();
                    }
                }
            }
        });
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

    /** A C2C message that the logged-in user sent lands, unread, in the peer's conversation with the sender. */
    synchronized void deliverToPeer(String peer, TIMMessage msg) {
        conversation(peer, TIMConversationType.C2C, loginUser).receive(msg.copy(), loginUser);
    }

    private Map<String, TIMConversation> userConversations() {
        Map<String, TIMConversation> conversations = store.get(String.valueOf(loginUser));
        return conversations == null ? Collections.<String, TIMConversation>emptyMap() : conversations;
    }

    /** The conversation with this peer in this user's store, made on first use. */
    private TIMConversation conversation(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> conversations = store.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            store.put(user, conversations);
        }
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }
}
