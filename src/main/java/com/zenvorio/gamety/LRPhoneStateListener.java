/*
 * Caches the latest signal level from the telephony callback so callers can read it at any time.
 */
package com.zenvorio.gamety;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 手机信号强度（0-4）
 */
public class LRPhoneStateListener extends PhoneStateListener {
    private int mSignalStrength;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // Until the first callback arrives the field keeps its default 0.
        mSignalStrength = signalStrength.getLevel();
    }

    public int getSingalStrength() {
        return mSignalStrength;
    }
}
