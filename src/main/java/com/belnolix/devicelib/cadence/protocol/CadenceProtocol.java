/*
 * Passes each received frame through a CadenceModel. It then forwards the latest parsed frame,
 * together with the computed differences, to onAnalyzedData under domain 4002, command 1.
 */
package com.belnolix.devicelib.cadence.protocol;

import com.belnolix.devicelib.base.protocol.CommonProtocol;
import com.belnolix.devicelib.cadence.api.entity.CadenceData;
import com.belnolix.devicelib.cadence.api.entity.CadencePrimitivEntity;
import com.belnolix.devicelib.cadence.api.entity.CadenceSportEntity;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.UUID;

public class CadenceProtocol extends CommonProtocol {

    private static final String TAG = CadenceProtocol.class.getSimpleName();

    /**
     * Created by initProtocol; until then onDataToApp drops every frame.
     */
    private CadenceModel cadenceModel = null;

    @Override
    public void initProtocol() {
        super.initProtocol();
        cadenceModel = new CadenceModel();
    }

    @Override
    public void resetProtocol() {
        super.resetProtocol();
        if (cadenceModel != null) {
            cadenceModel.resetParameter();
        }
    }

    @Override
    public void onDataToApp(byte[] receivedData, UUID characterUUID, String mac) {

        if (receivedData == null) return;

        if (cadenceModel == null) return;

        CadenceSportEntity cadenceSportEntity = cadenceModel.handleCadenceData(receivedData);
        // After handleCadenceData, this is the frame just parsed, or the earlier one if parsing
        // failed. It is null only before any frame has parsed.
        CadencePrimitivEntity cadencePrimitivEntity = cadenceModel.getLastData();
        if (cadencePrimitivEntity != null) {
            LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "踏频数据" + cadenceModel.getLastData().toString());
        }
        // Forwarded even when the difference entity is null, as it is on the first frame.
        onAnalyzedData(mac, 4002, 1, new CadenceData(cadencePrimitivEntity, cadenceSportEntity));
    }

    @Override
    public void pushAPPDataToAnalyzer(int domainID, int cmdID, Object dataObj) {

    }

}
