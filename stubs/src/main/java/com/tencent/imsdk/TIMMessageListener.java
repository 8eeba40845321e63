// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): told of messages that arrive from other users.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
