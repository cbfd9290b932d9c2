// Stand-in for the GDT ad SDK's interstitial: there is no ad service, so a load delivers a plain
// image ad at once, and a show opens it and runs to its close. Each ad shows once.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import java.util.Map;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private boolean valid = false;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        valid = true;
        listener.onADReceive();
    }

    public boolean isValid() {
        return valid;
    }

    public void show() {
        valid = false;
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClosed();
    }

    // 1 is an image ad, 2 a video ad
    public int getAdPatternType() {
        return 1;
    }

    /**
     * Ignored here; the SDK sends video events to this listener.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    // no bidding here, so no level
    public String getECPMLevel() {
        return null;
    }

    // extra data of a clicked ad; none here
    public Map<String, Object> getExt() {
        return null;
    }
}
