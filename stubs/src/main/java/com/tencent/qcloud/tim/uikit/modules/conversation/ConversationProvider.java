// Stand-in for Tencent TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.conversation): the conversation list's data.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();
    private ConversationListAdapter adapter;

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<ConversationInfo> data) {
        dataSource.clear();
        dataSource.addAll(data);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void attachAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }
}
