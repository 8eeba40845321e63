package com.syvara.core.common.bus.event;

/**
 * 巡逻线路变更事件
 */
public class PatrolEvent {
}
