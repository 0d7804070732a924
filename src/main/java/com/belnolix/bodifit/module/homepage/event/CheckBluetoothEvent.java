package com.belnolix.bodifit.module.homepage.event;

import com.project.busEvent.BaseEvent;

/**
 * 首页检测到蓝牙事件的状态
 */

public class CheckBluetoothEvent extends BaseEvent {
}
