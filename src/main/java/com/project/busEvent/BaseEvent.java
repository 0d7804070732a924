/*
 * Carries an arbitrary payload on the event bus; the no-argument constructor leaves target null,
 * and toString prints the payload.
 */
package com.project.busEvent;

/**
 * 事件总线上传递的事件基类，target 为事件携带的数据
 */
public class BaseEvent {

    private Object target;

    public BaseEvent() {
    }

    public BaseEvent(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                "target=" + target +
                '}';
    }
}
