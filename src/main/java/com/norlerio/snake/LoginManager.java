/*
 * Serves the JSON commands that the game's script layer sends through MessageManager, dispatching
 * on "cmd" in handle() to login storage, store and web navigation, analytics events, environment
 * reporting or exit. Login credentials persist in the "data" SharedPreferences, where keepOpenId
 * writes them and getOpenId reads them back to the script. initNativeEnv gathers screen size,
 * locale, app version, a composed device id and notch state into one JSON reply. The notch fields
 * are static and are filled by an insets listener that the constructor registers, so a report sent
 * before insets are applied carries their initial zeros. The context must be a MainActivity,
 * because two methods cast it.
 */
package com.norlerio.snake;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.norlerio.base.IHandler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LoginManager implements IHandler {

    Context ctx;
    static String TAG = "Login";
    static String defaultDomainNo = "3";
    /**
     * Notch state sent to the script: 0 until the insets listener runs, 1 when the cutout has
     * bounding rects, and 2 for no insets, no cutout or no rects.
     */
    static int lhpStatus = 0;
    static int screenTopMargin = 0;//上边距高度
    static int screenBottomMargin = 0;//底边距高度

    /**
     * The listener is registered here, so the static notch fields are only updated after
     * construction and a later insets pass.
     */
    public LoginManager(Context ctx){
        this.ctx = ctx;
        checkCutout();

        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        Log.e(TAG, "country:"+country+", lang:"+language);
    }

    /**
     * Missing keys come back as the literal "null", so the reply on a first run is "null,null" and
     * otherwise "openId,openKey".
     */
    public void getOpenId(){
        MainActivity.mSplashDialog.dismissSplash();
        SharedPreferences pref = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        String openId = pref.getString("openId", "null");
        String openKey = pref.getString("openKey", "null");
        Log.e(TAG, "get openid:"+openId);
        MessageManager.instance.callJs("login", openId.concat(",").concat(openKey));
    }

    /**
     * data must be a JSON object, and an absent openId or openKey is stored as null. commit writes
     * synchronously, so the read-back log shows the saved value. Each call also logs a
     * registration event, including repeats.
     */
    public void keepOpenId(String data){
        JSONObject obj = JSON.parseObject(data);
        SharedPreferences pref = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String openId = obj.getString("openId"), openKey = obj.getString("openKey");
        editor.putString("openId", openId);
        editor.putString("openKey", openKey);
        editor.commit();
        Log.e(TAG, "keep openId:"+pref.getString("openId", "null"));

        Map<String, Object> afMap = new HashMap<>();
        afMap.put("af_registration_method", "guest");
        AppsFlyerLib.getInstance().logEvent(ctx.getApplicationContext(), "af_complete_registration", afMap);
    }

    public void gameTrace(String msg){
        Log.e("Login", "Login:" + msg);
    }

    /**
     * The store app's scheme link is tried first and the web page second. If neither resolves to
     * an activity, nothing opens and nothing is reported back.
     */
    public void toPlayStore(String appId){
        try {
            String url = "taptap://taptap.com/app?app_id="+appId+"&source=outer|update";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // resolveActivity guards the normal case, and the catch covers a start that still
            // fails.
            if(i != null && i.resolveActivity(ctx.getPackageManager())!=null){
                ctx.startActivity(i);
            }else{
                String webUrl = "https://www.taptap.com/app/"+appId;
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(webUrl));
                if(webIntent != null && webIntent.resolveActivity(ctx.getPackageManager())!=null){
                    ctx.startActivity(webIntent);
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "GoogleMarket Intent not found");
        }
    }

    public void openWebPage(String url){
        try {
            Uri uri = Uri.parse( url ) ;
            Intent intent = new Intent( Intent.ACTION_VIEW , uri ) ;
            if(intent != null && intent.resolveActivity(ctx.getPackageManager())!=null){
                ctx.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no browser found");
        }
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public String getAppVersionName() {
        String verName = "";
        try {
            verName = ctx.getApplicationContext().getPackageManager().
                    getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        Log.e(TAG, "appVersionName:" + verName);
        return verName;
    }

    /**
     * Reports false only when no activity in the store package resolves the details link.
     */
    private boolean isGoogleMarketAvailable(){
        boolean bAvailable = true;
        try {
            Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norlerio.snake"));
            intent.setPackage("com.android.vending");
            if(null == intent.resolveActivity(ctx.getPackageManager())) {
                // Google Market app is not available
                bAvailable = false;
            }
        } catch (ActivityNotFoundException e) {
            bAvailable = true;
            Log.e(TAG, "isGoogleMarketAvailable catch error");
        }
        return bAvailable;
    }

    /**
     * The serial is read on API 9 to 25 directly and on API 26 to 27 through reflection, where any
     * failure leaves "". Every other level returns "".
     */
    private String getSerial(){
        String serial = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method method = c.getMethod("getSerial");
                serial = (String) method.invoke(c);
            } catch (Throwable e) {
                // NOOP.
            }
        }
        Log.e(TAG, "serial:" + serial);
        return serial;
    }

    private String getAndroidId() {
        String aid = "";
        String androidid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id, the text "null" and one fixed value are all treated as absent and give "".
        if(!"9774d56d682e549c".equals(androidid) && androidid != null && !"null".equals(androidid)){
            aid = androidid;
        }
        Log.e(TAG, "android_id:" + aid);
        return aid;
    }

    private String pseudoId(){
        // These build fields are the same on every unit of a model, so this hash does not tell
        // such devices apart.
        String devicefinger = Build.MANUFACTURER + Build.BRAND + Build.MODEL + Build.DEVICE + Build.BOARD;
        String md5device = MD5.getMessageDigest(devicefinger.getBytes());
        Log.e(TAG, "pseudo id:" + md5device);
        return md5device;
    }

    /**
     * Placeholders fill a single missing part. For example, id "abc" with no serial gives
     * "abc-s-<md5>". If both are missing the result is "", even though the pseudo id exists.
     */
    private String getDeviceId(){
        String devid = "";
        String aid = getAndroidId();
        String sn = getSerial();
        String pid = pseudoId();
        if(aid.isEmpty() && sn.isEmpty()){
            Log.e(TAG, "android & serial all empty");
        }else{
            if(aid.isEmpty()) aid = "a";
            if(sn.isEmpty()) sn = "s";
            devid = aid+"-"+sn+"-"+pid;
        }

        Log.e(TAG, "device_id:" + devid);
        return devid;
    }

    /**
     * Any exception while building the reply is swallowed, and then no message is sent. lhpHeight
     * is whatever the notch listener stored by the time of the call.
     */
    public void initNativeEnv(){
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        String model = Build.MODEL;
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        isGoogleMarketAvailable();
        try {
            JSONObject json = new JSONObject();
            json.put("model", model);
            json.put("screenWidth", w);
            json.put("screenHeight", h);
            json.put("canToStore", true);
            json.put("lhpStatus", lhpStatus);//刘海屏状态
            json.put("lhpHeight", getScreenTopMargin());
            json.put("pfno", 1022);
            json.put("country", country);
            json.put("lang", language);
            json.put("appVer", getAppVersionName());
            json.put("deviceId", getDeviceId());
            MessageManager.instance.callJs("initNativeEnv", json);
        }catch (Exception e){
        }
    }

    // data: {"eventName":..., "eventData":[{"key":..., "type":"int"|"float"|"string", "value":...}, ...]}
    private void dataReport(String data){
        // The "value" field is coerced to the declared type, and entries with any other type are
        // skipped. A missing "type" makes the switch throw.
        JSONObject json = JSON.parseObject(data);
        String eventName = json.getString("eventName");
        Map<String, Object> afMap = new HashMap<>();
        if(json.get("eventData") != null) {
            JSONArray params = json.getJSONArray("eventData");
            for (int i = 0; i < params.size(); ++i) {
                JSONObject param = params.getJSONObject(i);
                String key = param.getString("key");
                String type = param.getString("type");
                switch (type) {
                    case "string":
                        afMap.put(key, param.getString("value"));
                        break;
                    case "int":
                        afMap.put(key, param.getIntValue("value"));
                        break;
                    case "float":
                        afMap.put(key, param.getFloatValue("value"));
                        break;
                }
            }
        }

        // With no usable parameters, the event is logged with null instead of an empty map.
        AppsFlyerLib.getInstance().logEvent(ctx.getApplicationContext(), eventName, afMap.isEmpty() ? null : afMap);
    }

    public void exitGame(){
        ((MainActivity)ctx).finish();
    }

    /**
     * Every registered handler sees every message, so a cmd not listed here is ignored. A message
     * without "cmd" makes the switch throw.
     */
    @Override
    public void handle(JSONObject json) {
        switch (json.getString("cmd")){
            case "login":
                getOpenId();
                break;
            case "keepLogin":
                keepOpenId(json.getString("data"));
                break;
            case "trace":
                gameTrace(json.getString("data"));
                break;
            case "goStore":
                toPlayStore(json.getString("data"));
                break;
            case "openWebPage":
                openWebPage(json.getString("data"));
                break;
            case "initNativeEnv":
                initNativeEnv();
                break;
            case "dataReport":
                dataReport(json.getString("data"));
                break;
            case "exitGame":
                exitGame();
                break;
        }
    }

    //检测是否有刘海屏
    private void checkCutout(){
        MainActivity activity = (MainActivity) ctx;

        // Below API 28 no listener is set, so lhpStatus stays 0 and both margins stay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    Log.e("notch", "onApplyWindowInsets");
                    if (insets == null) {
                        lhpStatus = 2;
                        return insets;
                    }
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout == null) {
                        lhpStatus = 2;
                        Log.e("notch","cutout==null, is not notch screen");
                    }else{
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects == null || rects.size() == 0) {
                            lhpStatus = 2;
                            Log.e("notch","rects==null || rects.size()==0, is not notch screen");
                        } else {
                            // The two margins take the cutout's left and right safe insets.
                            lhpStatus = 1;
                            screenTopMargin = cutout.getSafeInsetLeft();
                            screenBottomMargin = cutout.getSafeInsetRight();
                        }
                    }
                    // The insets are returned unchanged so that the view's normal inset handling
                    // still proceeds.
                    return insets;
                }
            });
        }
    }

    public static int getScreenTopMargin() {
        return screenTopMargin;
    }

    public static int getScreenBottomMargin() {
        return screenBottomMargin;
    }
}
