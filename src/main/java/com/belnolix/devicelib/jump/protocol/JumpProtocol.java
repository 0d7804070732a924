/*
 * Feeds each notification through a JumpModel and reports the result upward as protocol type 3002,
 * data type 1, which JumpManager.onAnalyzedData matches. initProtocol must run before data
 * arrives, because the model is created there. resetProtocol clears the model's baseline, so the
 * next packet starts a new one.
 */
package com.belnolix.devicelib.jump.protocol;

import com.belnolix.devicelib.base.protocol.CommonProtocol;
import com.belnolix.devicelib.jump.api.entity.JumpData;
import com.belnolix.devicelib.jump.api.entity.JumpPrimitivData;
import com.belnolix.devicelib.jump.api.entity.JumpSportData;

import java.util.UUID;

/**
 * 跳绳协议核心类
 */
public class JumpProtocol extends CommonProtocol {
    private final static String TAG = JumpProtocol.class.getSimpleName();
    private JumpModel jumpModel = null;

    public JumpProtocol() {
    }

    @Override
    public void initProtocol() {
        super.initProtocol();
        jumpModel = new JumpModel();
    }

    @Override
    public void resetProtocol() {
        super.resetProtocol();
        if (jumpModel != null)
            jumpModel.resetParameter();
    }

    @Override
    public void onDataToApp(byte[] value, UUID characteristicUUID, String deviceAddress) {
        // Without initProtocol the model is null and packets are dropped.
        if (value == null || jumpModel == null)
            return;
        JumpSportData jumpSportData = jumpModel.handleJumpData(value);
        // Read after handleJumpData, so this is the packet just decoded, not the one before it.
        JumpPrimitivData jumpPrimitivData = jumpModel.getLastData();
        JumpData jumpData = new JumpData(jumpPrimitivData, jumpSportData);

        int dataType = 1;
        onAnalyzedData(deviceAddress, 3002, dataType, jumpData);


    }

    @Override
    public void pushAPPDataToAnalyzer(int protocolType, int dataType, Object obj) {

    }
}
