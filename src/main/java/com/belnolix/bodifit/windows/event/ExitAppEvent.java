/*
 * An event type with no fields of its own; PushServicePresenter.onExitApp handles it by unbinding
 * the push account and closing the push channel.
 */
package com.belnolix.bodifit.windows.event;

import com.project.busEvent.BaseEvent;

public class ExitAppEvent extends BaseEvent {
}
