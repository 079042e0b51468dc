// Stand-in for AppsFlyer tracking: logs and keeps the tracked event names; a deep link on the activity's Intent goes to onAppOpenAttribution.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final List<String> trackedEvents = new CopyOnWriteArrayList<>();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        conversionListener = listener;
        return this;
    }

    /**
     * Only logs; the real SDK starts reporting launches to AppsFlyer here.
     */
    public void startTracking(Application application) {
        Log.i(TAG, "startTracking " + application.getPackageName() + " devKey=" + devKey);
    }

    public void sendDeepLinkData(Activity activity) {
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (link != null && conversionListener != null) {
            Map<String, String> data = new HashMap<>();
            data.put("link", link.toString());
            conversionListener.onAppOpenAttribution(data);
        }
    }

    /**
     * Only keeps the name and logs it; the real SDK sends the event to AppsFlyer.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(eventName);
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues + " customerUserId=" + customerUserId);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public List<String> getTrackedEvents() {
        return trackedEvents;
    }
}
