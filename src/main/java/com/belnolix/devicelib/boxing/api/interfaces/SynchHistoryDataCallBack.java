/*
 * Reports a device's history sync progress by MAC address as one of the status codes below, and
 * delivers the list of punch records from a sync.
 */
package com.belnolix.devicelib.boxing.api.interfaces;

import com.belnolix.devicelib.boxing.protocol.entity.FistInfoBase;

import java.util.List;

public interface SynchHistoryDataCallBack {

    int SYNCH_STATUS_NOT_SYNCH=-1;
    int SYNCH_STATUS_START=7;
    int SYNCH_STATUS_SYNCHING=8;
    int SYNCH_STATUS_SUCCESS=9;
    int SYNCH_STATUS_FEILURE=10;

    void onSynchStateChange(String deviceMac,int state);

    void onSynchAllHistoryData(String deviceMac, List<FistInfoBase> untrammensuralList);
}
