// Stand-in for the GDT ad SDK's rewarded video: there is no ad service, so a load delivers a
// video at once, and a show plays it to the reward and the close. Each video shows once.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean loaded = false;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        loaded = true;
        listener.onADLoad();
    }

    public void showAD() {
        if (loaded) {
            loaded = false;
            listener.onReward();
            listener.onADClose();
        }
    }
}
