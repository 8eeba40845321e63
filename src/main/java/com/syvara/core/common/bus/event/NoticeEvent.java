package com.syvara.core.common.bus.event;

import com.elvitra.newmanager.data.bean.team.IMMessageVO;

/**
 * 推送公告事件：type 为公告类型，data 为对应的会话
 */
public class NoticeEvent {
    private final int type;
    private final IMMessageVO data;

    public NoticeEvent(int type, IMMessageVO data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public IMMessageVO getData() {
        return data;
    }
}
