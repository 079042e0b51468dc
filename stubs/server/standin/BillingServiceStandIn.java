// Stand-in for the Google Play billing service (IInAppBillingService API 3): answers every purchase unpaid — billing supported, no purchases owned, every buy request answered "user canceled", so no purchase is ever made. Only a test subclass may answer paid (buyAnswer, owned).
package standin;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    protected static final int BILLING_RESPONSE_RESULT_OK = 0;
    protected static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    protected static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    protected static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Purchases owned and not yet consumed: purchase token -> {INAPP_PURCHASE_DATA json, signature}. */
    protected final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return buyAnswer(packageName, sku, developerPayload);
    }

    /** The answer to a buy request: here always the user's cancel, so nothing is bought. */
    protected Bundle buyAnswer(String packageName, String sku, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
