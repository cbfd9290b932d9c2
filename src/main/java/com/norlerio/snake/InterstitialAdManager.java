/*
 * Loads and shows a full-screen interstitial ad on commands from the script side and reports its
 * lifecycle back. The ad object is created in the constructor, so it exists before any command
 * arrives. "loadInterstitial" starts a load and "showInterstitial" shows the ad. The SDK callbacks
 * drive the rest: onADReceive reports interstitialLoaded, onNoAD feeds the delayed retry, and
 * onADClosed reports endInterstitial and starts the next load. Video ads also get this class as
 * their media listener, and those callbacks only log.
 */
package com.norlerio.snake;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norlerio.base.IHandler;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class InterstitialAdManager implements IHandler, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    public static String TAG = "InterstitialAdManager";
    Context ctx;
    private UnifiedInterstitialAD iad;

    /**
     * Counts failed loads in a row, and adLoadSuccess resets it to zero.
     */
    int adFailNum = 0;
    int maxTryNum = 10;

    public InterstitialAdManager(Context ctx) {
        this.ctx = ctx;
        // init runs here, so iad is set before handle can be called. ctx must be an Activity for
        // the cast in init.
        init(ctx);
    }

    public void init(Context ctx) {
        iad = new UnifiedInterstitialAD((Activity) ctx, Constants.GDT_INTERSTITIAL_UNITID, this);
    }

    void loadAd() {
        if (iad != null) {
            iad.loadAD();
        }
    }

    void showAd() {
        // Showing needs a loaded ad that the SDK still reports as valid. Otherwise the script side
        // gets endInterstitial with "1" at once, instead of the "0" sent after a close, so it can
        // tell a skipped ad from a shown one.
        if (iad != null && iad.isValid()) {
            iad.show();
        } else {
            // 如果广告onAdReceive方法未执行或isValid为false,就会到此处
            MessageManager.instance.callJs("endInterstitial", "1");
        }
    }

    public void adLoadSuccess() {
        adFailNum = 0;
        MessageManager.instance.callJs("interstitialLoaded", "");
    }

    public void adLoadFail() {
        Log.e(TAG, "video ad load fail");

        adFailNum++;
        // The tenth consecutive failure stops retrying, and earlier failures retry after 20
        // seconds. The Handler is bound to the looper of the thread running this callback.
        if (adFailNum < maxTryNum) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 20000);
        }
    }

    public void adClosed() {
        // The script side is notified first, then a new load starts, so a later show request can
        // succeed once onADReceive fires again.
        MessageManager.instance.callJs("endInterstitial", "0");
        loadAd();
    }

    @Override
    public void handle(JSONObject json) {
        String cmd = json.getString("cmd");
        switch(cmd) {
            case "loadInterstitial":
                loadAd();
                break;
            case "showInterstitial":
                showAd();
                break;
            default:
                break;
        }
    }

    /********************************* 插屏的回调 ***************************************/

    /**
     * 广告加载成功，可在此回调后进行广告展示
     **/
    @Override
    public void onADReceive() {
        Log.e(TAG, "interstitial onADReceive");
        // 视频类广告（类型 2）
        if (iad.getAdPatternType() == 2) {
            //设置视频播放时各状态的回调
            iad.setMediaListener(this);
        }
        Log.d(TAG, "interstitial eCPMLevel = " + iad.getECPMLevel());
        // Success is reported after the media listener is attached, so video callbacks are in
        // place before the script side can request a show.
        adLoadSuccess();
    }

    /**
     * 视频素材缓存成功，可在此回调后进行广告展示
     */
    @Override
    public void onVideoCached() {
        Log.i(TAG, "interstitial onVideoCached");
    }

    /**
     * 渲染成功回调
     */
    @Override
    public void onRenderSuccess() {
        Log.i(TAG, "onRenderSuccess，建议在此回调后再调用展示方法");
    }

    /**
     * 渲染失败回调
     */
    @Override
    public void onRenderFail() {
        Log.i(TAG, "onRenderFail");
    }

    /**
     * 广告加载失败
     *
     * @param adError 加载失败的具体原因
     */
    @Override
    public void onNoAD(AdError adError) {
        // Nothing is logged here: the error details are dropped and only the retry counter
        // advances.
        adLoadFail();
    }

    /**
     * 插屏广告打开回调
     */
    @Override
    public void onADOpened() {
        Log.i(TAG, "interstitial onADOpened");
    }

    /*
     * 插屏广告曝光回调
     * 详解：当广告被曝光时回调
     */
    @Override
    public void onADExposure() {
        Log.i(TAG, "interstitial onADExposure");
    }

    /*
     * 插屏广告点击回调
     * 详解：手机用户点击广告时回调
     */
    @Override
    public void onADClicked() {
        // getExt may return null, in which case an empty string is logged instead of the click
        // URL.
        Log.i(TAG, "onADClicked : " + (iad.getExt() != null ? iad.getExt().get("clickUrl") : ""));
    }

    /**
     * 离开应用回调
     */
    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "interstitial onADLeftApplication");
    }

    /*
     * 插屏广告被关闭的回调
     * 详解：当手机用户关闭广告时回调
     */
    @Override
    public void onADClosed() {
        Log.i(TAG, "interstitial onADClosed");
        // This is the only path that sends endInterstitial with "0" and reloads after an ad was
        // shown.
        adClosed();
    }
    /********************************* 视频的回调 ***************************************/
    /*
     * 视频素材初始化回调
     */
    @Override
    public void onVideoInit() {
        Log.i(TAG, "interstitial onVideoInit");
    }

    /*
     * 视频素材加载中回调
     */
    @Override
    public void onVideoLoading() {
        Log.i(TAG, "interstitial onVideoLoading");
    }

    /*
     * 视频素材准备完成回调
     * @param l 视频播放总长度
     */
    @Override
    public void onVideoReady(long l) {
        Log.i(TAG, "interstitial onVideoReady, duration = " + l);
    }

    /*
     * 视频素材开始播放回调
     * 详解：当视频素材播放时回调
     */
    @Override
    public void onVideoStart() {
        Log.i(TAG, "interstitial onVideoStart");
    }

    /*
     * 视频素材暂停播放回调
     * 详解：当视频素材暂停播放时回调
     */
    @Override
    public void onVideoPause() {
        Log.i(TAG, "interstitial onVideoPause");
    }

    /*
     * 视频素材播放完成回调
     * 详解：当视频素材播放完成时回调
     */
    @Override
    public void onVideoComplete() {
        Log.i(TAG, "interstitial onVideoComplete");
    }

    /*
     * 视频素材播放错误回调
     * 详解：当视频素材播放错误时回调
     */
    @Override
    public void onVideoError(AdError adError) {
        Log.i(TAG, "interstitial onVideoError, code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
    }

    /*
     * 视频页打开回调
     */
    @Override
    public void onVideoPageOpen() {
        Log.i(TAG, "interstitial onVideoPageOpen");
    }

    /**
     * 视频页关闭回调
     */
    @Override
    public void onVideoPageClose() {
        Log.i(TAG, "interstitial onVideoPageClose");
    }
}
