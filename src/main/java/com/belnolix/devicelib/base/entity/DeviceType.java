package com.belnolix.devicelib.base.entity;

/**
 * 设备类型
 * DispatcherFactory and BleDeviceFactory pick the controller, protocol and device class by this
 * type; BleScanner maps name prefixes to it.
 */
public enum DeviceType {
    /**
     * 健康手环
     */
    Tracker,
    /**
     * 体脂秤
     */
    Scale,
    /**
     * 心率带
     */
    HRMonitor,
    /**
     * 踏频器
     */
    Cadence,
    /**
     * 跳绳
     */
    Jump,
    /**
     * 智能臂带
     */
    ArmBand,
    /**
     * 智能壶铃
     */
    KettleBell,
    /**
     * 智能车码表
     */
    BikeComputer,
    /**
     * 智能结构+光环
     */
    HubConfig,
    /**
     * 智能拳击沙袋
     */
    Boxing
}
