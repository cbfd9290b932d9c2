/*
 * Bridges a JavaScript layer to a rewarded video ad from the RewardVideoAD SDK. Commands arrive
 * through handle as a JSON "cmd" and start loading, showing or a screen-height query. SDK
 * callbacks then report back through MessageManager.instance.callJs. Failed loads retry after 20
 * seconds. Rewards set adComplete, and closing the ad reports "endVideo" and starts the next load.
 */
package com.norlerio.snake;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.norlerio.base.IHandler;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * Receives ad commands through handle(JSONObject) and reports ad events back through
 * MessageManager.instance.callJs.
 */
public class AdManager implements IHandler, RewardVideoADListener {
    public static String TAG = "AdManager";
    Context ctx;
    RewardVideoAD rewardVideoAD;
    int screenWidth;
    int screenHeight;
    String videoUnit = "YOUR_VIDEO_AD_UNIT_ID";
    String interstitialUnit = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    boolean adComplete = false;
    boolean bannerShow = false;
    boolean bannerLoaded = false;
    int videoFailNum = 0;
    int bannerFailNum = 0 ;
    int interstitialFailNum = 0;
    int maxTryNum = 10;
    boolean bAdInitOk = false;

    boolean bLoadVideo = false;
    boolean bLoadBanner = false;
    boolean bLoadInterstitial = false;

    /**
     * initScreenSize runs first so getScreenHeight has a value. init creates rewardVideoAD, which
     * loadVideoAd and showAd dereference, so it must run before any command is handled.
     */
    public AdManager(Context ctx) {
      this.ctx = ctx;
      initScreenSize();
      init(ctx);
      initInterstitialAd();
  }
  // screen size in density-independent pixels
  void initScreenSize() {
      WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);
      int realWidth = metrics.widthPixels;
      int realHeight = metrics.heightPixels;

      final float density = metrics.density;
      // For example, 1080x2160 pixels at density 3.0 gives 360x720 dp; the int cast truncates any
      // fraction.
      screenWidth = (int) (realWidth / density);
      screenHeight = (int) (realHeight / density);
  }
  void initAdRequest() {
  }
   void initBannerAd() {
      FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT
              );
      adParams.gravity = Gravity.BOTTOM;
      loadBanner();
  }
  void loadBanner() {

  }

  void adLoadFail() {
      Log.e(TAG,"Banner load fail");
      // Nothing here resets this counter, so over the object's lifetime the first 9 failures each
      // schedule a retry and the 10th stops retrying.
      bannerFailNum = bannerFailNum+1;
      if (bannerFailNum < maxTryNum) {
          // A no-argument Handler binds to the current thread's Looper, so this must run on a
          // thread that has one.
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
              public void run() {
                  loadBanner();
              }
          }, 20*1000);
      }
  }

  void toggleBanner(String data) {
      // Any value other than "show" hides the banner, and a null data throws NullPointerException.
      bannerShow = data.equals("show");
      controlBanner();
  }
  void  controlBanner() {
      Log.e(TAG,"bannerShow & bannerLoaded："+bannerShow + bannerLoaded);
      if (bannerShow && bannerLoaded) {
          showBanner();
      } else {
          hideBanner();
      }
  }

  void showBanner() {

  }

  void hideBanner() {

  }
  // interstitial ad
  void initInterstitialAd() {

  }
  void loadInterstitialAd() {

  }
  // video ad
  public void videoAdLoadSuccess() {
      Log.e(TAG,"video ad loaded ");
      MessageManager.instance.callJs("videoLoaded", "");
  }
  public void videoAdLoadFail() {
      Log.e(TAG,"video ad load fail");
      // Same rule as banners: up to 9 delayed reloads, 20 000 ms apart, counted across the whole
      // lifetime.
      videoFailNum = videoFailNum+1;
      if (videoFailNum < maxTryNum) {
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
              public void run() {
                  loadVideoAd();
              }
          }, 20*1000);
      }
  }
  public void videoAdClosed() {
      // "0" when the video was watched to the end, "2" otherwise
      String returnData = adComplete? "0": "2";
      // adComplete is cleared in showAd and set only in onReward, so closing before the reward
      // fires sends "2".
      MessageManager.instance.callJs("endVideo", returnData);
      // Reloading right after close keeps an ad ready for the next "showVideo".
      loadVideoAd();
  }
  public void init(Context context) {
      rewardVideoAD = new RewardVideoAD(context, Constants.GDT_VIDEO_UNITID, this);
  }
  void loadVideoAd() {
      rewardVideoAD.loadAD();
  }
  public void showAd() {
      // Cleared first so a reward from an earlier showing cannot mark this one complete.
      adComplete = false;
      rewardVideoAD.showAD();
  }

  @Override
  public void onADLoad() {
      videoAdLoadSuccess();
  }

  @Override
  public void onError(AdError adError) {
      // Every SDK error, whether from loading or showing, goes to the load-failure retry path.
      videoAdLoadFail();
  }

  @Override
  public void onReward() {
      adComplete = true;
  }

  @Override
  public void onADClose() {
      videoAdClosed();
  }

  // Ad manager
  @Override
  public void handle(JSONObject json) {
      String cmd = json.getString("cmd");
      // A missing "cmd" gives null and the String switch throws NullPointerException. Unknown
      // commands fall to default and are ignored.
      switch (cmd) {
          case "loadVideo":
              loadVideoAd();
              break;
          case "showVideo":
              showAd();
              break;
          case "getScreenHeight":
              getScreenHeight();
              break;
          default:

      }
  }

  void getScreenHeight() {
      // Sends the height in dp, as computed in initScreenSize, as a decimal string.
      MessageManager.instance.callJs("getScreenHeight", String.valueOf(screenHeight));
  }
  void showInterstitialAd() {

  }
}
