/*
 * Empty BaseEvent subclass with no data, so only its type distinguishes it from other events.
 */
package com.belnolix.bodifit.module.mine.event;

import com.project.busEvent.BaseEvent;

public class ChangeRemindEvent extends BaseEvent {
}
