package com.syvara.core.app.net;

/**
 * 服务器返回的业务错误（success 为 false）
 */
public class ServerException extends RuntimeException {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
