/*
 * Marker event with no fields of its own; receivers react to its type alone.
 */
package com.belnolix.bodifit.module.homepage.event;

import com.project.busEvent.BaseEvent;

public class ComputeSuccesssEvent extends BaseEvent {
}
