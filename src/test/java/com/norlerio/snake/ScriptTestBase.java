package com.norlerio.snake;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlerio.base.IHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

/** Starts MainActivity and plays the game script's part: sends commands, reads the answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptTestBase {
    MainActivity activity;

    @Before
    public void startGame() {
        // Cleared before setup, so that answers sent during startup remain while answers from
        // earlier tests are gone.
        ConchJNI.calls.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static JSONObject cmd(String name) {
        return new JSONObject().fluentPut("cmd", name);
    }

    void send(JSONObject command) {
        MessageManager.instance.onReceiveMsg(command.toJSONString());
        // Runs the work queued on the main looper, so that effects the handlers post there land
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the answers the script received for cmd, oldest first
    static List<JSONObject> answers(String cmd) {
        List<JSONObject> found = new ArrayList<>();
        for (String js : ConchJNI.calls) {
            // Each call looks like nativeSdkMgr.onNativeMessage('{...}'); and the JSON between the
            // first and the last apostrophe is parsed.
            JSONObject answer = JSON.parseObject(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')));
            if (cmd.equals(answer.getString("cmd"))) {
                found.add(answer);
            }
        }
        return found;
    }

    static JSONObject lastAnswer(String cmd) {
        List<JSONObject> found = answers(cmd);
        // Fails the test with "no answer <cmd>" when the script got none.
        assertFalse("no answer " + cmd, found.isEmpty());
        return found.get(found.size() - 1);
    }

    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    static <T> T handler(Class<T> type) {
        for (IHandler h : MessageManager.instance.handlers) {
            // Returns the first registered handler of the type, by registration order.
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " registered");
    }

    // an app that views links of these schemes, as a phone has a browser or the TapTap app
    void registerViewer(String... schemes) throws Exception {
        ComponentName viewer = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // The same component is used on every call, so repeated calls add filters to one viewer
        // instead of creating new apps.
        packageManager.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        // Each call adds one filter that holds all the given schemes.
        packageManager.addIntentFilterForActivity(viewer, filter);
    }
}
