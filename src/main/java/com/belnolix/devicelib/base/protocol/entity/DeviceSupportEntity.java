/*
 * Holds the device's answer to the support query (3,1), split into five groups: reminders,
 * big-data storage, bicycle, heart rate and ANT. Each group is a static nested class of int flags,
 * filled through setters and then attached to the outer object. A group that is never set stays
 * null, and toString then prints it as the word null. Only the remind group can be read back
 * through a getter; the other groups, and several flags, have setters alone and appear only in
 * toString output.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 设备支持信息 (3,1)
 * Each flag is one bit of the device's reply: 1 = supported, 0 = not supported.
 */
public class DeviceSupportEntity {

    /**
     * The only group with a getter on the outer class, so it is the one callers can query field by
     * field.
     */
    private RemindSupport remind;
    private BigDataSaveSupport bigData;
    private BicycleSupport bicycle;
    private HeartRateSupport heartRate;
    private ANTSupport antSupport;

    public RemindSupport getRemind() {
        return remind;
    }

    public void setRemind(RemindSupport remind) {
        this.remind = remind;
    }

    /**
     * bigData, bicycle, heartRate and antSupport can be replaced but not read back; toString is
     * their only output.
     */
    public void setBigData(BigDataSaveSupport bigData) {
        this.bigData = bigData;
    }

    public void setBicycle(BicycleSupport bicycle) {
        this.bicycle = bicycle;
    }

    public void setHeartRate(HeartRateSupport heartRate) {
        this.heartRate = heartRate;
    }

    public void setAntSupport(ANTSupport antSupport) {
        this.antSupport = antSupport;
    }

    @Override
    public String toString() {
        return "DeviceSupportEntity{" +
                "remind=" + remind +
                ", bigData=" + bigData +
                ", bicycle=" + bicycle +
                ", heartRate=" + heartRate +
                ", antSupport=" + antSupport +
                '}';
    }

    /**
     * 提醒类支持项 (低字节 bit0-bit7)
     */
    public static class RemindSupport {
        /**
         * 保留字节(高字节)
         */
        private int keepFiled;
        /**
         * 来电提醒
         */
        private int telephone;
        /**
         * 来电显示
         */
        private int callMsgShow;
        /**
         * 消息提醒
         */
        private int messageRemind;
        /**
         * 消息显示
         */
        private int messageShow;
        /**
         * 闹钟提醒
         */
        private int alarmReimd;
        /**
         * 闹钟显示
         */
        private int alarmShow;
        /**
         * 久坐提醒
         */
        private int longSeate;
        /**
         * 喝水提醒
         */
        private int drinkWater;

        /**
         * keepFiled holds the reserved high byte and has no getter, so it shows up only in
         * toString.
         */
        public void setKeepFiled(int keepFiled) {
            this.keepFiled = keepFiled;
        }

        /**
         * Each flag stores whatever int it is given; nothing here limits it to 0 or 1, so any
         * other value is kept and returned as is.
         */
        public int getTelephone() {
            return telephone;
        }

        public void setTelephone(int telephone) {
            this.telephone = telephone;
        }

        public int getCallMsgShow() {
            return callMsgShow;
        }

        public void setCallMsgShow(int callMsgShow) {
            this.callMsgShow = callMsgShow;
        }

        public int getMessageRemind() {
            return messageRemind;
        }

        public void setMessageRemind(int messageRemind) {
            this.messageRemind = messageRemind;
        }

        /**
         * messageShow has a setter but no getter, unlike the other remind and display flags in
         * this group.
         */
        public void setMessageShow(int messageShow) {
            this.messageShow = messageShow;
        }

        public int getAlarmReimd() {
            return alarmReimd;
        }

        public void setAlarmReimd(int alarmReimd) {
            this.alarmReimd = alarmReimd;
        }

        public int getAlarmShow() {
            return alarmShow;
        }

        public void setAlarmShow(int alarmShow) {
            this.alarmShow = alarmShow;
        }

        public int getLongSeate() {
            return longSeate;
        }

        public void setLongSeate(int longSeate) {
            this.longSeate = longSeate;
        }

        public int getDrinkWater() {
            return drinkWater;
        }

        public void setDrinkWater(int drinkWater) {
            this.drinkWater = drinkWater;
        }

        /**
         * Prints all nine fields, including the reserved byte, in declaration order.
         */
        @Override
        public String toString() {
            return "RemindSupport{" +
                    "keepFiled=" + keepFiled +
                    ", telephone=" + telephone +
                    ", callMsgShow=" + callMsgShow +
                    ", messageRemind=" + messageRemind +
                    ", messageShow=" + messageShow +
                    ", alarmReimd=" + alarmReimd +
                    ", alarmShow=" + alarmShow +
                    ", longSeate=" + longSeate +
                    ", drinkWater=" + drinkWater +
                    '}';
        }
    }

    /**
     * 大数据存储支持项
     */
    public static class BigDataSaveSupport {
        /**
         * Six storage flags with setters only; once set, they can be seen only through toString.
         */
        private int sportDetail;
        private int heartRate;
        private int cadence;
        private int train;
        private int sleep;
        private int totalData;

        public void setSportDetail(int sportDetail) {
            this.sportDetail = sportDetail;
        }

        public void setHeartRate(int heartRate) {
            this.heartRate = heartRate;
        }

        public void setCadence(int cadence) {
            this.cadence = cadence;
        }

        public void setTrain(int train) {
            this.train = train;
        }

        public void setSleep(int sleep) {
            this.sleep = sleep;
        }

        public void setTotalData(int totalData) {
            this.totalData = totalData;
        }

        @Override
        public String toString() {
            return "BigDataSaveSupport{" +
                    "sportDetail=" + sportDetail +
                    ", heartRate=" + heartRate +
                    ", cadence=" + cadence +
                    ", train=" + train +
                    ", sleep=" + sleep +
                    ", totalData=" + totalData +
                    '}';
        }
    }

    /**
     * 单车支持项
     */
    public static class BicycleSupport {
        /**
         * One flag; like the heart-rate and ANT groups below, it wraps a single int with only a
         * setter and toString.
         */
        private int bicycle;

        public void setBicycle(int bicycle) {
            this.bicycle = bicycle;
        }

        @Override
        public String toString() {
            return "BicycleSupport{bicycle=" + bicycle + '}';
        }
    }

    /**
     * 心率支持项
     */
    public static class HeartRateSupport {
        /**
         * A group holding one flag must still be created and passed to setHeartRate on the outer
         * class, or the outer field stays null.
         */
        private int heartRate;

        public void setHeartRate(int heartRate) {
            this.heartRate = heartRate;
        }

        @Override
        public String toString() {
            return "HeartRateSupport{heartRate=" + heartRate + '}';
        }
    }

    /**
     * ANT支持项
     */
    public static class ANTSupport {
        /**
         * Same shape as the bicycle and heart-rate groups: one int flag set through setAnt.
         */
        private int ant;

        public void setAnt(int ant) {
            this.ant = ant;
        }

        @Override
        public String toString() {
            return "ANTSupport{ant=" + ant + '}';
        }
    }
}
