/*
 * Parses one purchase JSON from Google Play into sku, developer payload and token, and keeps the
 * raw JSON and signature as given. IabHelper builds these for both inventory queries and purchase
 * results. Invalid JSON throws JSONException, which IabHelper reports as a bad response.
 */
package mobi.zendanix.integrate.integration.pay.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌支付的一笔购买（INAPP_PURCHASE_DATA 的内容和签名）
 */
public class GooglePurchase {
    private String itemType;
    private String sku;
    private String developerPayload;
    private String token;
    private String originalJson;
    private String signature;

    public GooglePurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString returns "" for a missing key, so sku and payload are never null.
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // Prefers a "token" field and falls back to "purchaseToken"; with neither field the token
        // is "", which consumeAsync rejects before calling the service.
        token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
