// Stand-in for TapDB (TyrantdbGameTracker): logs the tracking calls and keeps the last level and server.
package com.xindong.tyrantdb;

import android.app.Activity;
import android.util.Log;

public class TyrantdbGameTracker {
    private static final String TAG = "TapDB";
    private static int level;
    private static String server;

    /**
     * Only logs, ignoring requestPermission; the real tracker starts sending analytics to TapDB.
     */
    public static void init(Activity activity, String appId, String channel, String version, boolean requestPermission) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel + " version=" + version);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getClass().getSimpleName());
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public static void setUser(String userId) {
        Log.i(TAG, "setUser " + userId);
    }

    /**
     * Kept locally for getLevel; the SDK reports it to TapDB.
     */
    public static void setLevel(int userLevel) {
        level = userLevel;
        Log.i(TAG, "setLevel " + userLevel);
    }

    public static void setServer(String userServer) {
        server = userServer;
        Log.i(TAG, "setServer " + userServer);
    }

    public static int getLevel() {
        return level;
    }

    public static String getServer() {
        return server;
    }
}
