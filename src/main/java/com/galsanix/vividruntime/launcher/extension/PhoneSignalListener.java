/*
 * Watches service-state callbacks for roaming and passes each change to the engine as 1 or 0, but
 * only while monitoring is on.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.galsanix.vividruntime.launcher.Runtime;

/**
 * 電話のサービス状態を監視し、ローミング状態の変化をエンジンに通知するリスナ
 */
final class PhoneSignalListener extends PhoneStateListener {
    /** ローミング監視 (0 = OFF) */
    private int roamingFlag = 0;
    /** 前回のローミング状態 (-1 = 未取得) */
    private int roaming = -1;

    /** ローミング状態監視のON/OFFを行う */
    final void SetRoamingflag(int flag) {
        roamingFlag = flag;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        int state = serviceState.getRoaming() ? 1 : 0;
        // Starting from -1, the first callback always counts as a change; a change while
        // monitoring is off is still stored, so it is not reported later.
        if (state != roaming) {
            roaming = state;
            if (roamingFlag != 0) {
                Runtime.DeviceRoamingChange(state);
            }
        }
    }
}
