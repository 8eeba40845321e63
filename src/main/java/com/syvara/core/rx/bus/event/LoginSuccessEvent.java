package com.syvara.core.rx.bus.event;

/**
 * 登录成功事件
 */
public class LoginSuccessEvent {
}
