package com.norlerio.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.norlerio.base.IHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ConchJNI;

public class LoginManagerTest extends ScriptTestBase {

    /**
     * Lets tests write JSON with single quotes: {'a':1} becomes {"a":1}.
     */
    static String quoted(String json) {
        return json.replace('\'', '"');
    }

    /**
     * Takes the next activity started by the app and gives its data URI, or null when none was
     * started.
     */
    String startedUri() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void startShowsSplashRegistersHandlersAndListensForNotch() {
        assertTrue(MainActivity.mSplashDialog.isShowing());
        List<Class<?>> types = new ArrayList<>();
        // The registered handlers are listed in MessageManager's own order, so this checks
        // registration order as well as membership.
        for (IHandler h : MessageManager.instance.handlers) {
            types.add(h.getClass());
        }
        assertEquals(Arrays.asList(LoginManager.class, IAPManager.class, BannerAdManager.class,
                InterstitialAdManager.class, AdManager.class), types);

        // An 80 px cutout at the top gives lhpStatus 1, and insets with no cutout give 2.
        DisplayCutout notch = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 220, 80), null, null);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(notch).build());
        assertEquals(1, LoginManager.lhpStatus);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals(2, LoginManager.lhpStatus);
    }

    @Test
    public void loginDismissesSplashAndAnswersStoredIds() {
        send(cmd("login"));
        assertFalse(MainActivity.mSplashDialog.isShowing());
        // With no ids stored, both are read as null, so the answer is "null,null".
        assertEquals("null,null", lastAnswer("login").getString("data"));
    }

    @Test
    public void keepLoginStoresIdsAndReportsRegistration() {
        // keepLogin stores both ids in the "data" preferences and logs a guest registration event.
        send(cmd("keepLogin").fluentPut("data", quoted("{'openId':'player1','openKey':'key1'}")));
        SharedPreferences pref = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals("player1", pref.getString("openId", null));
        assertEquals("key1", pref.getString("openKey", null));
        assertEquals("af_complete_registration", AppsFlyerLib.getInstance().eventName);
        assertEquals(Collections.singletonMap("af_registration_method", "guest"), AppsFlyerLib.getInstance().eventValues);

        send(cmd("login"));
        assertEquals("player1,key1", lastAnswer("login").getString("data"));
    }

    @Test
    public void callJsEscapesQuotesAndBackslashes() {
        // The apostrophe and the backslash must survive being placed inside a single-quoted JS
        // string.
        String ids = new JSONObject().fluentPut("openId", "it's").fluentPut("openKey", "a\\b").toJSONString();
        send(cmd("keepLogin").fluentPut("data", ids));
        send(cmd("login"));
        // The one backslash in a\b becomes two in JSON and four in the JS call, and the apostrophe
        // becomes \' so that it cannot end the JS string argument.
        assertEquals("nativeSdkMgr.onNativeMessage('{\"data\":\"it\\'s,a\\\\\\\\b\",\"cmd\":\"login\"}');",
                ConchJNI.calls.get(ConchJNI.calls.size() - 1));
    }

    @Test
    public void traceLogsTheText() {
        send(cmd("trace").fluentPut("data", "level 2"));
        // Trace output is logged under the tag "Login" with the prefix "Login:".
        assertTrue(logged("Login", "Login:level 2"));
    }

    @Test
    public void goStoreOpensTapTapElseItsWebPage() throws Exception {
        // Nothing is started while no app can view the link.
        send(cmd("goStore").fluentPut("data", "12345"));
        assertNull(startedUri());
        registerViewer("https");
        send(cmd("goStore").fluentPut("data", "12345"));
        assertEquals("https://www.taptap.com/app/12345", startedUri());
        // This adds a second filter to the same viewer, so both schemes resolve now, and the
        // TapTap link is the one started.
        registerViewer("taptap");
        send(cmd("goStore").fluentPut("data", "12345"));
        assertEquals("taptap://taptap.com/app?app_id=12345&source=outer|update", startedUri());
    }

    @Test
    public void openWebPageOpensTheUrlOnlyWhenABrowserResolvesIt() throws Exception {
        // Without a browser for https, nothing is started.
        send(cmd("openWebPage").fluentPut("data", "https://www.example.com/help"));
        assertNull(startedUri());
        registerViewer("https");
        send(cmd("openWebPage").fluentPut("data", "https://www.example.com/help"));
        assertEquals("https://www.example.com/help", startedUri());
    }

    @Test
    public void initNativeEnvAnswersTheDevice() {
        send(cmd("initNativeEnv"));
        JSONObject env = lastAnswer("initNativeEnv");
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(Build.MODEL, env.getString("model"));
        assertEquals(metrics.widthPixels, env.getIntValue("screenWidth"));
        assertEquals(metrics.heightPixels, env.getIntValue("screenHeight"));
        // The default window reports no cutout, so the status is 2 and the height is 0, as in the
        // notch test.
        assertEquals(2, env.getIntValue("lhpStatus"));
        assertEquals(0, env.getIntValue("lhpHeight"));
        assertEquals(1022, env.getIntValue("pfno"));
        assertEquals(Locale.getDefault().getCountry(), env.getString("country"));
        assertEquals(Locale.getDefault().getLanguage(), env.getString("lang"));
        assertEquals("1.0.0", env.getString("appVer"));
        // With no ANDROID_ID set, deviceId is empty.
        assertEquals("", env.getString("deviceId"));
    }

    @Test
    public void deviceIdNeedsAnAndroidIdOtherThanTheKnownBadOne() {
        // A valid id gives the id, "-s-", and 32 lowercase hex characters, the form that
        // MD5.getMessageDigest outputs.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        send(cmd("initNativeEnv"));
        assertTrue(lastAnswer("initNativeEnv").getString("deviceId").matches("a1b2c3d4-s-[0-9a-f]{32}"));

        // This one id value gives an empty deviceId, just as a missing one does.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        send(cmd("initNativeEnv"));
        assertEquals("", lastAnswer("initNativeEnv").getString("deviceId"));
    }

    @Test
    public void dataReportSendsTypedParamsAndNullForNone() {
        // The values are converted by their type field: "3" typed int arrives as Integer 3 and
        // 12.5 typed float as Float 12.5f. The map comparison needs these exact boxed types, since
        // Double 12.5 would not equal Float 12.5f.
        send(cmd("dataReport").fluentPut("data", quoted("{'eventName':'level_end','eventData':["
                + "{'key':'level','type':'int','value':'3'},{'key':'score','type':'float','value':12.5},"
                + "{'key':'mode','type':'string','value':'classic'},{'key':'won','type':'bool','value':true}]}")));
        Map<String, Object> expected = new HashMap<>();
        expected.put("level", 3);
        expected.put("score", 12.5f);
        expected.put("mode", "classic");
        assertEquals("level_end", AppsFlyerLib.getInstance().eventName);
        assertEquals(expected, AppsFlyerLib.getInstance().eventValues);

        // An empty eventData list sends null values, not an empty map.
        send(cmd("dataReport").fluentPut("data", quoted("{'eventName':'level_start','eventData':[]}")));
        assertEquals("level_start", AppsFlyerLib.getInstance().eventName);
        assertNull(AppsFlyerLib.getInstance().eventValues);
    }

    @Test
    public void exitGameFinishesTheActivity() {
        // exitGame finishes MainActivity; isFinishing shows the finish was requested.
        send(cmd("exitGame"));
        assertTrue(activity.isFinishing());
    }
}
