// Stand-in for Tencent Bugly crash reporting: logs and keeps the reported exceptions in memory.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final List<Throwable> postedExceptions = new CopyOnWriteArrayList<>();

    public static class UserStrategy {
        private String appChannel, appVersion, appPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }

    /**
     * Only logs; the real SDK also installs its crash handlers here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i(TAG, "init appId=" + appId + " channel=" + strategy.appChannel + " version=" + strategy.appVersion
                + " package=" + strategy.appPackageName + " debug=" + debug);
    }

    /**
     * Kept in memory and not uploaded to Bugly as the SDK does.
     */
    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "reported exception", throwable);
        postedExceptions.add(throwable);
    }

    public static List<Throwable> getPostedExceptions() {
        return postedExceptions;
    }
}
