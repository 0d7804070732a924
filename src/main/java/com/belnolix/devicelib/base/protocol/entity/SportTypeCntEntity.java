/*
 * Holds one exercise record from reply (4,10): weight, user number, count of sport types, start
 * and end times in milliseconds, and one duration entry per sport type. The header fields are set
 * one by one, and the list holds SingleSportTypeTimer objects, each naming a SportType by the
 * one-byte code the device sent.
 */
package com.belnolix.devicelib.base.protocol.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次运动记录 (4,10): 体重、用户编号、运动类型数量、起止时间和各运动类型的时长
 */
public class SportTypeCntEntity {

    private int weight;
    private int userNumber;
    /**
     * sportCnt is stored as given and is not tied to the size of singleSportTypeCntList; neither
     * setter updates the other.
     */
    private int sportCnt;
    /**
     * 开始时间 毫秒
     */
    private long startSportUtc;
    /**
     * 结束时间 毫秒
     */
    private long endSportUtc;
    private List<SingleSportTypeTimer> singleSportTypeCntList = new ArrayList<>();

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public int getSportCnt() {
        return sportCnt;
    }

    public void setSportCnt(int sportCnt) {
        this.sportCnt = sportCnt;
    }

    public long getStartSportUtc() {
        return startSportUtc;
    }

    public void setStartSportUtc(long startSportUtc) {
        this.startSportUtc = startSportUtc;
    }

    /**
     * The record spans endSportUtc - startSportUtc milliseconds; for example, 600000 means ten
     * minutes.
     */
    public long getEndSportUtc() {
        return endSportUtc;
    }

    public void setEndSportUtc(long endSportUtc) {
        this.endSportUtc = endSportUtc;
    }

    /**
     * Returns the live list, so callers may add entries directly; setSingleSportTypeCntList swaps
     * in the given list without copying it.
     */
    public List<SingleSportTypeTimer> getSingleSportTypeCntList() {
        return singleSportTypeCntList;
    }

    public void setSingleSportTypeCntList(List<SingleSportTypeTimer> singleSportTypeCntList) {
        this.singleSportTypeCntList = singleSportTypeCntList;
    }

    @Override
    public String toString() {
        return "SportTypeCntEntity{" +
                "weight=" + weight +
                ", userNumber=" + userNumber +
                ", sportCnt=" + sportCnt +
                ", startSportUtc=" + startSportUtc +
                ", endSportUtc=" + endSportUtc +
                ", singleSportTypeCntList=" + singleSportTypeCntList +
                '}';
    }

    /**
     * 单个运动类型及时长
     */
    public static class SingleSportTypeTimer {
        private SportType sportType;
        private long sportDuration;

        public SportType getSportType() {
            return sportType;
        }

        public void setSportType(SportType sportType) {
            this.sportType = sportType;
        }

        public long getSportDuration() {
            return sportDuration;
        }

        public void setSportDuration(long sportDuration) {
            this.sportDuration = sportDuration;
        }

        @Override
        public String toString() {
            return "SingleSportTypeTimer{" +
                    "sportType=" + sportType +
                    ", sportDuration=" + sportDuration +
                    '}';
        }
    }

    /**
     * 运动类型
     * The device sends a one-byte type code; the SDK carries the code as it is.
     */
    public static class SportType {
        /**
         * The code is final, so a SportType cannot change after getInstance creates it.
         */
        private final int code;

        private SportType(int code) {
            this.code = code;
        }

        /**
         * Creates a new object on every call and does not override equals or hashCode, so two
         * SportType values with the same code are unequal under equals; compare getCode() instead.
         */
        public static SportType getInstance(int code) {
            return new SportType(code);
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "SportType{code=" + code + '}';
        }
    }
}
