/*
 * Wraps one static Otto bus. register and unregister track receivers by identity, so repeated or
 * unmatched calls do nothing. post hands each event to the main thread before Otto dispatches it.
 */
package com.project.busEvent;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Otto 事件总线的封装。
 * 事件总在主线程上送达订阅者：在其他线程post的事件转到主线程再发。
 * 重复注册、未注册就注销都被忽略（Otto 本身会抛异常）。
 */
public class BusManagerUtils {

    /**
     * ANY turns off Otto's own thread check; post enforces main-thread delivery instead.
     */
    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    /**
     * Identity based, so receivers whose equals treats them as equal are still tracked as separate
     * objects.
     */
    private static final Set<IBusReceiver> receivers =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<IBusReceiver, Boolean>()));

    public static void register(IBusReceiver receiver) {
        if (receiver == null) {
            return;
        }
        // The set change and the bus call happen under one lock, so a concurrent register and
        // unregister cannot leave the set and the bus out of step.
        synchronized (receivers) {
            if (!receivers.add(receiver)) {
                return;
            }
            bus.register(receiver);
        }
    }

    public static void unregister(IBusReceiver receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (receivers) {
            if (!receivers.remove(receiver)) {
                return;
            }
            bus.unregister(receiver);
        }
    }

    public static void post(final BaseEvent event) {
        if (event == null) {
            return;
        }
        Looper mainLooper = Looper.getMainLooper();
        // On the main thread the event is dispatched before post returns. Otherwise it is queued
        // and post returns at once.
        if (Looper.myLooper() == mainLooper) {
            bus.post(event);
        } else {
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }
}
