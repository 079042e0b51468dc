/*
 * Keeps purchases in a map keyed by SKU, filled through addPurchase and read through getPurchase.
 */
package mobi.zendanix.integrate.integration.pay.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询到的已购买（未消耗）的商品
 */
public class Inventory {
    private Map<String, GooglePurchase> purchases = new HashMap<String, GooglePurchase>();

    public GooglePurchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(GooglePurchase purchase) {
        // A second purchase with the same SKU replaces the first, and getPurchase returns null for
        // a SKU that was never added.
        purchases.put(purchase.getSku(), purchase);
    }
}
