/*
 * Builds a Dispatcher for a device type by pairing that type's controller with its protocol. Each
 * call creates a new controller, taking the context from the FitBleKit singleton, and a new
 * protocol. The Dispatcher constructor then wires the two together and initializes the protocol. A
 * null type, or a type with no case below, yields null, so callers must check the result.
 */
package com.belnolix.devicelib.base.dispatcher;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.armband.control.ArmBandController;
import com.belnolix.devicelib.armband.protocol.ArmBandProtocol;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.bikecomputer.control.BikeComputerController;
import com.belnolix.devicelib.bikecomputer.protocol.BikeComputerProtocol;
import com.belnolix.devicelib.boxing.control.BoxingController;
import com.belnolix.devicelib.boxing.protocol.BoxingProtocol;
import com.belnolix.devicelib.cadence.control.CadenceController;
import com.belnolix.devicelib.cadence.protocol.CadenceProtocol;
import com.belnolix.devicelib.heartrate.control.HeartRateMonitorController;
import com.belnolix.devicelib.heartrate.protocol.HeartRateMonitorProtocol;
import com.belnolix.devicelib.hubconfig.control.HubConfigController;
import com.belnolix.devicelib.hubconfig.protocol.HubConfigProtocol;
import com.belnolix.devicelib.jump.control.JumpController;
import com.belnolix.devicelib.jump.protocol.JumpProtocol;
import com.belnolix.devicelib.kettlebell.control.KettleBellController;
import com.belnolix.devicelib.kettlebell.protocol.KettleBellProtocol;
import com.belnolix.devicelib.scale.control.ScaleController;
import com.belnolix.devicelib.scale.protocol.ScaleProtocol;
import com.belnolix.devicelib.tracker.control.TrackerController;
import com.belnolix.devicelib.tracker.protocol.TrackerProtocol;

/**
 * Holds only a static factory method and keeps no state, so repeated calls never share controllers
 * or protocols.
 */
public class DispatcherFactory {

    /**
     * Every case follows the same three steps. A new device type needs its own case building both
     * a controller and a protocol, because the switch has no default and any unlisted type returns
     * null.
     */
    public static Dispatcher newInstance(DeviceType deviceType) {
        // Stays null unless a case assigns it, which is how unlisted enum values end up as a null
        // result.
        Dispatcher dispatcher = null;
        // Checked first because switching on a null enum reference would throw a
        // NullPointerException.
        if (deviceType == null) {
            return null;
        }
        switch (deviceType) {
            case Tracker:
                // The context is read from the FitBleKit singleton at call time, and the protocol
                // takes no constructor arguments.
                TrackerController trackerController = new TrackerController(FitBleKit.getInstance().getContext());
                TrackerProtocol trackerProtocol = new TrackerProtocol();
                // Constructing the Dispatcher registers its callbacks on both objects and runs
                // initProtocol once, before any connect.
                dispatcher = new Dispatcher(trackerController, trackerProtocol);
                break;
            case Cadence:
                CadenceController cadenceController = new CadenceController(FitBleKit.getInstance().getContext());
                CadenceProtocol cadenceProtocol = new CadenceProtocol();
                dispatcher = new Dispatcher(cadenceController, cadenceProtocol);
                break;
            case HRMonitor:
                HeartRateMonitorController heartRateMonitorController = new HeartRateMonitorController(FitBleKit.getInstance().getContext());
                HeartRateMonitorProtocol heartRateMonitorProtocol = new HeartRateMonitorProtocol();
                dispatcher = new Dispatcher(heartRateMonitorController, heartRateMonitorProtocol);
                break;
            case Scale:
                ScaleController scaleController = new ScaleController(FitBleKit.getInstance().getContext());
                ScaleProtocol scaleProtocol = new ScaleProtocol();
                dispatcher = new Dispatcher(scaleController, scaleProtocol);
                break;
            case Jump:
                JumpController jumpController = new JumpController(FitBleKit.getInstance().getContext());
                JumpProtocol jumpProtocol = new JumpProtocol();
                dispatcher = new Dispatcher(jumpController, jumpProtocol);
                break;
            case ArmBand:
                ArmBandController armBandController = new ArmBandController(FitBleKit.getInstance().getContext());
                ArmBandProtocol armBandProtocol = new ArmBandProtocol();
                dispatcher = new Dispatcher(armBandController, armBandProtocol);
                break;
            case KettleBell:
                KettleBellController kettleBellController = new KettleBellController(FitBleKit.getInstance().getContext());
                KettleBellProtocol kettleBellProtocol = new KettleBellProtocol();
                dispatcher = new Dispatcher(kettleBellController, kettleBellProtocol);
                break;
            case BikeComputer:
                BikeComputerController bikeComputerController = new BikeComputerController(FitBleKit.getInstance().getContext());
                BikeComputerProtocol bikeComputerProtocol = new BikeComputerProtocol();
                dispatcher = new Dispatcher(bikeComputerController, bikeComputerProtocol);
                break;
            // The braces here and for Boxing only scope the local variables; the behaviour matches
            // the other cases.
            case HubConfig: {
                HubConfigController hubConfigController = new HubConfigController(FitBleKit.getInstance().getContext());
                HubConfigProtocol hubConfigProtocol = new HubConfigProtocol();
                dispatcher = new Dispatcher(hubConfigController, hubConfigProtocol);
                break;
            }
            case Boxing:{
                BoxingController boxingController = new BoxingController(FitBleKit.getInstance().getContext());
                BoxingProtocol boxingProtocol = new BoxingProtocol();
                dispatcher = new Dispatcher(boxingController, boxingProtocol);
                break;
            }
        }
        // Null for unmatched types; otherwise a fully wired dispatcher with no app listeners set
        // yet, so its events are dropped until the caller registers them.
        return dispatcher;
    }
}
