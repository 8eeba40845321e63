package com.syvara.core.app.event.bean;

/**
 * 总线消息：一段文字加一个类型码
 */
public class EventMessage {
    private final String message;
    private final int type;

    public EventMessage(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
