// Stand-in for the GDT ad SDK's banner view: there is no ad service, so a load delivers a plain
// solid placeholder as the ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        setBackgroundColor(Color.rgb(255, 193, 7));
        listener.onADReceive();
    }
}
