// Stand-in for the AppsFlyer attribution SDK: logEvent keeps and logs the last event's name and
// values instead of sending them to the attribution service.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String eventName;
    public Map<String, Object> eventValues;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        this.eventName = eventName;
        this.eventValues = eventValues;
        Log.d("AppsFlyerLib", "logEvent " + eventName + " " + eventValues);
    }
}
