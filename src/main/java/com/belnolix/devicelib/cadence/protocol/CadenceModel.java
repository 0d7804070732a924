/*
 * Turns raw measurement frames into per-interval differences. The first byte of each frame picks a
 * layout, and the frame is parsed into a primitive entity holding a wheel count and time and a
 * crank count and time, with -1 marking any field the layout lacks. handleCadenceData compares
 * each parsed frame with the one kept in lastData and returns the differences. The first frame
 * after construction or resetParameter only primes that state and yields null.
 */
package com.belnolix.devicelib.cadence.protocol;

import com.belnolix.devicelib.cadence.api.entity.CadencePrimitivEntity;
import com.belnolix.devicelib.cadence.api.entity.CadenceSportEntity;

public class CadenceModel {

    private final static int DEV_TYPE_SPEED = 1;
    private final static int DEV_TYPE_CADENCE = 2;
    private final static int DEV_TYPE_SPEED_AND_CADENCE = 3;

    private final static int DATA_LENGTH_MIN_SPEED = 7;
    private final static int DATA_LENGTH_MIN_CADENCE = 5;
    private final static int DATA_LENGTH_MIN_SPEED_AND_CADENCE = 11;

    /**
     * Previous frame that parsed successfully. It is null until the first frame and after
     * resetParameter. A frame that fails to parse leaves it unchanged.
     */
    private CadencePrimitivEntity lastData;

    public CadenceSportEntity handleCadenceData(byte[] bytes) {

        CadencePrimitivEntity dataEntity = analyzeCadenceData(bytes);
        if (dataEntity == null) {
            return null;
        }

        // Without a previous frame no difference can be formed, so the frame is stored and null is
        // returned.
        if (lastData == null) {
            lastData = dataEntity;
            return null;
        }

        CadenceSportEntity cadenceSportEntity = new CadenceSportEntity();

        int cadenceClyNumber = 0;
        // Crank fields are -1 in wheel-only frames, which leaves both crank differences at 0. A
        // negative count difference is clamped to 0, so a count that rolls over or goes backward
        // gives 0 for that sample.
        if(dataEntity.getTaNum() >= 0){
            cadenceClyNumber = dataEntity.getTaNum() - lastData.getTaNum();
        }
        if (cadenceClyNumber < 0) {
            cadenceClyNumber = 0;
        }

        int cadenceTime = 0;
        if(dataEntity.getTaTime() >= 0){
            cadenceTime = dataEntity.getTaTime() - lastData.getTaTime();
        }
        // Event times are 16-bit, so a negative difference means the counter wrapped: a last value
        // of 65000 and a current value of 500 give 500 - 65000 + 65536 = 1036.
        if(dataEntity.getTaTime() >= 0 && cadenceTime < 0){
            cadenceTime += 0x10000;
        }

        // Divides the tick difference by 1024, so 2048 ticks gives 2.0 and 1036 gives about 1.01.
        float cadenceRate = cadenceTime / 1024f;

        int speedClyNumber = 0;
        // The wheel fields get the same clamping and wrap handling as the crank fields.
        if(dataEntity.getWheelNum() >= 0){
            speedClyNumber = dataEntity.getWheelNum() - lastData.getWheelNum();
        }
        if (speedClyNumber < 0) {
            speedClyNumber = 0;
        }

        int speedTime = 0;
        if(dataEntity.getWheelTime() >=0 ){
            speedTime = dataEntity.getWheelTime() - lastData.getWheelTime();
        }
        if(dataEntity.getWheelTime() >= 0 && speedTime < 0){
            speedTime += 0x10000;
        }

        float speedRate = speedTime / 1024f;


        cadenceSportEntity.setCadenceClyNumber(cadenceClyNumber);
        cadenceSportEntity.setCadenceTime(cadenceTime);
        cadenceSportEntity.setCadenceRate(cadenceRate);

        cadenceSportEntity.setWheelClyNumber(speedClyNumber);
        cadenceSportEntity.setWheelTime(speedTime);
        cadenceSportEntity.setWheelRate(speedRate);

        lastData = dataEntity;

        return cadenceSportEntity;
    }

    private CadencePrimitivEntity analyzeCadenceData(byte[] receiverData) {
        if (receiverData == null || receiverData.length < 1) {
            return null;
        }

        int deviceType = receiverData[0] & 0xFF;

        switch (deviceType) {
            case DEV_TYPE_SPEED:
                return parseSpeedRealTimeDta(receiverData);
            case DEV_TYPE_CADENCE:
                return parseCadenceRealTimeDta(receiverData);
            // Any type byte other than 1 or 2, including 0 and 3, uses the combined layout, which
            // needs at least 11 bytes.
            default:
                return parseSpeedAndCadenceRealTimeDta(receiverData);
        }
    }

    private CadencePrimitivEntity parseSpeedRealTimeDta(byte[] receiverData) {

        if (receiverData == null)
            return null;

        if (receiverData.length < DATA_LENGTH_MIN_SPEED)
            return null;

        CadencePrimitivEntity dataEntity = new CadencePrimitivEntity();
        int byteHigh0 = receiverData[1] & 0xFF;
        int byteHigh1 = receiverData[2] & 0xFF;
        int byteLow0 = receiverData[3] & 0xFF;
        int byteLow1 = receiverData[4] & 0xFF;

        // Bytes 1 to 4 form a little-endian 32-bit wheel count, so bytes 10 00 00 00 give 16. A
        // top byte of 0x80 or more makes the int negative, and handleCadenceData then treats the
        // count as absent.
        dataEntity.setWheelNum((byteLow1 << 0x18) + (byteLow0 << 0x10) + (byteHigh1 << 8) + byteHigh0);

        int byteHigh2 = receiverData[5] & 0xFF;
        int byteHigh3 = receiverData[6] & 0xFF;
        // Bytes 5 and 6 form a little-endian 16-bit time from 0 to 65535, so bytes 00 04 give
        // 1024.
        dataEntity.setWheelTime((byteHigh3 << 8) + byteHigh2);

        // -1 marks the crank fields as absent, so handleCadenceData reports zero crank
        // differences.
        dataEntity.setTaNum(-1);
        dataEntity.setTaTime(-1);

        return dataEntity;
    }

    private CadencePrimitivEntity parseCadenceRealTimeDta(byte[] receiverData) {

        if (receiverData == null)
            return null;

        if (receiverData.length < DATA_LENGTH_MIN_CADENCE)
            return null;

        CadencePrimitivEntity dataEntity = new CadencePrimitivEntity();
        dataEntity.setWheelNum(-1);
        dataEntity.setWheelTime(-1);

        int byteHigh0 = receiverData[1] & 0xFF;
        int byteHigh1 = receiverData[2] & 0xFF;
        // The crank count sits in bytes 1-2 and the crank time in bytes 3-4, both little-endian
        // 16-bit; the wheel fields are set to -1.
        dataEntity.setTaNum((byteHigh1 << 8) + byteHigh0);

        int byteLow0 = receiverData[3] & 0xFF;
        int byteLow1 = receiverData[4] & 0xFF;
        dataEntity.setTaTime((byteLow1 << 8) + byteLow0);

        return dataEntity;
    }

    private CadencePrimitivEntity parseSpeedAndCadenceRealTimeDta(byte[] receiverData) {

        if (receiverData == null)
            return null;

        if (receiverData.length < DATA_LENGTH_MIN_SPEED_AND_CADENCE)
            return null;

        CadencePrimitivEntity dataEntity = new CadencePrimitivEntity();

        int byteHigh0 = receiverData[1] & 0xFF;
        int byteHigh1 = receiverData[2] & 0xFF;
        int byteLow0 = receiverData[3] & 0xFF;
        int byteLow1 = receiverData[4] & 0xFF;
        dataEntity.setWheelNum((byteLow1 << 0x18) + (byteLow0 << 0x10) + (byteHigh1 << 8) + byteHigh0);

        int byteHigh2 = receiverData[5] & 0xFF;
        int byteHigh3 = receiverData[6] & 0xFF;
        dataEntity.setWheelTime((byteHigh3 << 8) + byteHigh2);

        int byteHigh4 = receiverData[7] & 0xFF;
        int byteHigh5 = receiverData[8] & 0xFF;
        // After the wheel fields, bytes 7-8 hold the crank count and bytes 9-10 the crank time.
        dataEntity.setTaNum((byteHigh5 << 8) + byteHigh4);

        int byteHigh6 = receiverData[9] & 0xFF;
        int byteHigh7 = receiverData[10] & 0xFF;
        dataEntity.setTaTime((byteHigh7 << 8) + byteHigh6);

        return dataEntity;
    }

    public CadencePrimitivEntity getLastData() {
        return lastData;
    }

    /**
     * Clears the previous frame, so the next handleCadenceData call primes state again instead of
     * comparing against an older frame.
     */
    public void resetParameter() {
        lastData = null;
    }

}
