/*
 * Sends a purchase report through SdkClient with the amount, currency code and developer payload
 * as named fields.
 */
package mobi.zendanix.integrate.util;

import mobi.zendanix.integrate.game.SdkClient;

/**
 * 支付成功的收入统计，上报到 SDK 服务端
 */
public class AdjustTracker {

    public static void trackPurchase(float amount, int currency, String developerPayload) {
        SdkClient.report("purchase", "amount", amount, "currency", currency, "developerPayload", developerPayload);
    }
}
