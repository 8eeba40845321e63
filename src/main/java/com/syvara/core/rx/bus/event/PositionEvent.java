package com.syvara.core.rx.bus.event;

/**
 * 岗位选择完成事件
 */
public class PositionEvent {
}
