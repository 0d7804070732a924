package com.project.busEvent;

/**
 * 注册到 BusManagerUtils 的对象；事件由其 @Subscribe 方法接收
 */
public interface IBusReceiver {

    BaseEvent getBaseEvent();

    BaseEvent getBaseEvent(String key);
}
