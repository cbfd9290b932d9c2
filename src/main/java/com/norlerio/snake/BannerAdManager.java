/*
 * Places a banner ad at the bottom centre of the activity's content and shows or hides it on
 * commands from the script side. handle routes "loadBanner" to initAd, which builds and attaches
 * the view and starts the first load, and routes "showBanner" to toggleBanner. The SDK then calls
 * onADReceive or onNoAD. controlBanner combines the bannerShow and bannerLoaded flags, so a show
 * request made before the ad arrives takes effect once it loads. Failed loads are retried after a
 * delay, up to a cap.
 */
package com.norlerio.snake;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.norlerio.base.IHandler;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class BannerAdManager implements IHandler, UnifiedBannerADListener {
    public static String TAG = "BannerAdManager";
    UnifiedBannerView bannerView;

    /**
     * Set by the script side and kept as last set, even while no ad is loaded.
     */
    boolean bannerShow = false;
    boolean bannerLoaded = false;

    /**
     * Counts consecutive failed loads. It is reset to zero on each success, so the retry cap
     * counts only an unbroken run of failures.
     */
    int adFailNum = 0;
    int maxTryNum = 10;

    Context ctx = null;
    public BannerAdManager(Context ctx) {
        this.ctx = ctx;
    }

    public void init(Context ctx) { }

    void initAd() {
        Point size = new Point();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getSize(size);

        // Height is an eighth of the display height and width keeps a 6.4:1 ratio. For example, a
        // display 1920 pixels tall gives a 240 by 1536 banner.
        int height = Math.round(size.y/8);
        int width = Math.round(height*6.4f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // ctx must be an Activity here and a MainActivity for addContentView, or these casts throw
        // ClassCastException.
        bannerView = new UnifiedBannerView((Activity) ctx, Constants.GDT_BANNER_UNITID, this);
        ((MainActivity)ctx).addContentView(bannerView, params);
        loadBanner();
    }

    void adLoadSuccess() {
        adFailNum = 0;
        bannerLoaded = true;
        controlBanner();
    }

    void adLoadFail() {
        Log.e(TAG, "Banner load fail");

        adFailNum++;
        // With maxTryNum at 10, the tenth consecutive failure schedules nothing more, so at most
        // ten loads run per unbroken failure run. Each retry waits 20 seconds on a Handler bound
        // to the calling thread's looper.
        if (adFailNum < maxTryNum) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            }, 20000);
        }
    }

    void toggleBanner(boolean show) {
        bannerShow = show;
        controlBanner();
    }

    void controlBanner() {
        Log.e(TAG, "bannerShow & bannerLoaded：" + bannerShow + bannerLoaded);
        // The banner is visible only when it is both requested and loaded. Every other combination
        // sets GONE, which also removes the view from layout.
        if (bannerShow == true && bannerLoaded == true) {
            showBanner();
        } else {
            hideBanner();
        }
    }

    void loadBanner() {
        if (bannerView != null) {
            bannerView.loadAD();
        }
    }

    void showBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handle(JSONObject json) {
        String cmd = json.getString("cmd");
        switch(cmd) {
            case "loadBanner":
                initAd();
                break;
            case "showBanner":
                boolean show = json.getBooleanValue("show");
                toggleBanner(show);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        String description = String.format(
                Locale.getDefault(),
                "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(),
                adError.getErrorMsg());
        adLoadFail();
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
        adLoadSuccess();
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }
}
