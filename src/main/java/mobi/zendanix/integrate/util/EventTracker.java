/*
 * Keeps the time and package name of the last refresh in static fields, and track reports the
 * caller's simple class name with the milliseconds since that refresh.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

import mobi.zendanix.integrate.game.SdkClient;

/**
 * 界面事件统计：refresh 记下最近一次活动（启动、回到前台、登录状态变化），track 上报一次界面操作及其距最近活动的时间
 */
public class EventTracker {

    /**
     * Set when the class loads, so a track before any refresh measures from the class's first use.
     */
    private static long lastRefreshTime = System.currentTimeMillis();
    private static String packageName = "";

    public static void refresh(Context context) {
        lastRefreshTime = System.currentTimeMillis();
        packageName = context.getPackageName();
    }

    public static void track(Context context) {
        // Example: a refresh at 1000 ms and a track at 4500 ms send sinceRefreshMs 3500.
        SdkClient.report("event", "package", packageName, "context", context.getClass().getSimpleName(),
                "sinceRefreshMs", System.currentTimeMillis() - lastRefreshTime);
    }
}
