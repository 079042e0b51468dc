// Stand-in for the Facebook AppEventsLogger: logs the app events.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        record("fb_mobile_activate_app", context.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, "");
    }

    public void logEvent(String eventName, double valueToSum) {
        record(eventName, "valueToSum=" + valueToSum);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, "valueToSum=" + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record("fb_mobile_purchase", purchaseAmount + " " + currency.getCurrencyCode());
    }

    /**
     * Only writes to the log; the real logger batches events and sends them to Facebook.
     */
    private static void record(String eventName, String detail) {
        Log.i("AppEventsLogger", eventName + " " + detail);
    }
}
