package mobi.zendanix.integrate.integration.pay.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import mobi.zendanix.integrate.game.SdkTestBase;
import mobi.zendanix.integrate.util.ResourceUtil;
import standin.BillingServiceStandIn;
import standin.SdkServer;

/** Payment through the game's onPay command, the SDK server's orders and the billing service. */
public class PaymentTest extends SdkTestBase {

    /**
     * One purchase of mxsj.diamond.60 for 0.99 by role r1 in area 1, tagged with game order g1.
     */
    private static final String PAY = "{\"cmd\":\"onPay\",\"pid\":\"mxsj.diamond.60\",\"roleId\":\"r1\",\"areaId\":1,"
            + "\"tmoney\":\"0.99\",\"roleName\":\"Hero\",\"gameorder\":\"g1\",\"level\":10,\"shopName\":\"60 diamonds\",\"isChange\":\"0\"}";

    /**
     * The running test's method name, read by billingService to choose the service and the pay
     * channel.
     */
    @Rule
    public TestName testName = new TestName();
    /**
     * Set only in tests whose name starts with paid.
     */
    private PaidBillingService paid;

    /** Test-only: the billing service answering paid — a buy request makes a purchase, owned until consumed. */
    static class PaidBillingService extends BillingServiceStandIn {
        /** A purchase carrying a developer payload the SDK server never issued. */
        boolean forged;
        /** What the Play purchase screen hands back for the last buy request. */
        Intent purchaseResult;
        /**
         * Token of the most recent purchase, also its key in owned.
         */
        String token;
        /**
         * Tokens passed to consumePurchase, in call order; a verified purchase should leave
         * exactly its own token here.
         */
        final List<String> consumeCalls = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Answers a buy request: an SKU already present in owned gets response code 7 and no
         * intent. Any other SKU gets a new purchase JSON, stored in owned under a fresh token with
         * a made-up signature and kept in purchaseResult for the test to hand back. The answer
         * itself carries a placeholder buy PendingIntent.
         */
        @Override
        protected Bundle buyAnswer(String packageName, String sku, String developerPayload) {
            // Ownership is found by searching each stored purchase JSON for the productId text, so
            // a purchase not yet consumed blocks another buy of the same SKU.
            for (String[] purchase : owned.values()) {
                if (purchase[0].contains("\"productId\":\"" + sku + "\"")) {
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", 7); // item already owned
                    return answer;
                }
            }
            // nanoTime makes each buy's token differ from the last.
            token = "token-" + System.nanoTime();
            String data;
            try {
                // The orderId suffix is the number of purchases owned before this one, e.g.
                // GPA.1234-0 for the first.
                data = new JSONObject().put("orderId", "GPA.1234-" + owned.size()).put("packageName", packageName)
                        .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", forged ? "forged" : developerPayload).put("purchaseToken", token).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            owned.put(token, new String[] { data, "signature-" + token });
            purchaseResult = new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK)
                    .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "signature-" + token);
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            // The PendingIntent only has to exist for the SDK to launch; the test answers the
            // request itself with purchaseResult through callOnActivityResult.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumeCalls.add(purchaseToken);
            // Records the token, then lets the base service consume it, which takes it out of
            // owned, as the paid test's wait on owns relies on.
            return super.consumePurchase(apiVersion, packageName, purchaseToken);
        }

        /**
         * True from buyAnswer until the purchase is consumed; read under this object's lock.
         */
        boolean owns(String token) {
            synchronized (this) {
                return owned.containsKey(token);
            }
        }
    }

    @Override
    protected BillingServiceStandIn billingService() {
        if (testName.getMethodName().startsWith("alternate")) {
            SdkServer.payChannel = 2; // the server names the alternate channel in the init data the SDK reads at start-up
        }
        if (testName.getMethodName().startsWith("paid")) {
            paid = new PaidBillingService();
            // Among the paid tests, only paidPurchaseRefusedByServerIsNotConsumed contains
            // Refused, so only it forges the payload.
            paid.forged = testName.getMethodName().contains("Refused");
            return paid;
        }
        return super.billingService();
    }

    @Test
    public void unpaidAnswerFailsWithOrderOnServer() throws Exception {
        signUpAccount("payer1", "secret1");
        js(PAY);
        // Waits for either outcome; the assertion then requires a failure carrying the base
        // service's response 1, not a cancel.
        waitFor(() -> calls.toString().contains("onPayFailed") || calls.contains("onPayCancel []"));

        assertTrue(calls.toString(), calls.contains("onPayFailed [-1, IabResult: Unable to buy item (response: 1:User Canceled)]"));
        assertFalse(calls.contains("onPaySuccess []"));
        // One order reached the server even though the buy failed, and it stays unverified.
        assertEquals(1, SdkServer.orders.size());
        JSONObject order = SdkServer.orders.get(0);
        assertEquals("mxsj.diamond.60", order.getString("product_id"));
        assertEquals("payer1", order.getString("login_account"));
        assertEquals("1", order.getString("pay_type"));
        assertFalse(order.getBoolean("verified"));
    }

    @Test
    public void secondPayWithinThreeSecondsShowsOveruse() throws Exception {
        signUpAccount("payer2", "secret2");
        js(PAY);
        // The second onPay comes at once, so it is refused on the spot with the overuse toast; the
        // first still goes on and fails with the base service.
        js(PAY);
        assertTrue(ShadowToast.showedToast(ResourceUtil.getString(activity, "overuse")));
        waitFor(() -> calls.toString().contains("onPayFailed"));

        assertEquals(1, SdkServer.orders.size());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndSucceeds() throws Exception {
        signUpAccount("payer3", "secret3");
        js(PAY);
        // Returns once the SDK has launched the purchase intent sender; by then the order exists
        // and paid holds the new purchase.
        ShadowActivity.IntentSenderRequest purchaseScreen = waitForPurchaseScreen();
        assertTrue(paid.owns(paid.token));
        // The purchase carries the developer_payload of the server's order; the refused test
        // breaks exactly this link.
        assertEquals(SdkServer.orders.get(0).getString("developer_payload"),
                new JSONObject(paid.purchaseResult.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload"));
        // Hands the purchase data back as Play's purchase screen would, under the request code the
        // SDK used.
        shadowOf(activity).callOnActivityResult(purchaseScreen.requestCode, Activity.RESULT_OK, paid.purchaseResult);
        // Consumption takes the token out of owned, so this waits until verification and
        // consumption are done.
        waitFor(() -> !paid.owns(paid.token));

        assertTrue(calls.contains("onPaySuccess []"));
        assertEquals(Collections.singletonList(paid.token), paid.consumeCalls);
        assertEquals(1, SdkServer.orders.size());
        assertTrue(SdkServer.orders.get(0).getBoolean("verified"));
        waitForReport("requestRecharge");
        JSONObject recharge = reports("requestRecharge").get(0);
        assertEquals("payer3", recharge.getString("login_account"));
        assertEquals("11", recharge.getString("roleServer"));
        assertEquals("USD", recharge.getString("money"));
        // orderCode is the pid followed by tmoney: mxsj.diamond.60 and 0.99 give
        // mxsj.diamond.600.99.
        assertEquals("mxsj.diamond.600.99", recharge.getString("orderCode"));
        waitForReport("purchase");
        assertTrue(AppsFlyerLib.getInstance().getTrackedEvents().contains("af_purchase"));
    }

    @Test
    public void paidPurchaseRefusedByServerIsNotConsumed() throws Exception {
        signUpAccount("payer4", "secret4");
        js(PAY);
        ShadowActivity.IntentSenderRequest purchaseScreen = waitForPurchaseScreen();
        // Clearing the log first means the wait below matches only the verifyPurchase entry for
        // this purchase.
        ShadowLog.clear();
        shadowOf(activity).callOnActivityResult(purchaseScreen.requestCode, Activity.RESULT_OK, paid.purchaseResult);
        // GameMethod.onVerifyResult logs "verifyPurchase" once the server has answered
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> "verifyPurchase".equals(log.msg)));
        // Idling, sleeping and idling again after the server's answer gives any consume that would
        // follow time to run, so the checks below can see that it did not.
        idle();
        Thread.sleep(300);
        idle();

        // The listener hears success here, while the purchase stays owned and unconsumed and the
        // order stays unverified.
        assertTrue(calls.contains("onPaySuccess []"));
        assertTrue(paid.owns(paid.token));
        assertTrue(paid.consumeCalls.isEmpty());
        assertFalse(SdkServer.orders.get(0).getBoolean("verified"));

        // the next pay finds the item still owned, and the server refuses it again: the pay fails
        Thread.sleep(3100);
        // Both the wall clock and the main looper's clock move past three seconds, so the next
        // onPay is not refused as overuse, as it is in secondPayWithinThreeSecondsShowsOveruse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        js(PAY);
        waitFor(() -> calls.toString().contains("onPayFailed"));
        // The failure carries the server's code and message rather than a billing response code.
        assertTrue(calls.toString(), calls.contains("onPayFailed [1, Unknown or already verified order]"));
        assertTrue(paid.owns(paid.token));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alternateChannelOpensPaymentPageAndCancelReachesListener() throws Exception {
        signUpAccount("payer5", "secret5");
        js(PAY);
        // On the alternate channel the SDK opens the order's pay_url in a view activity started
        // for a result, with no intent sender involved.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // Answering the page cancelled must reach onPayCancel, not onPayFailed.
        Intent page = result(Activity.RESULT_CANCELED);
        assertEquals(1, SdkServer.orders.size());
        assertEquals("2", SdkServer.orders.get(0).getString("pay_type"));
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(SdkServer.orders.get(0).getString("pay_url"), page.getDataString());
        assertTrue(calls.contains("onPayCancel []"));
        assertFalse(calls.toString().contains("onPayFailed"));
    }

    /**
     * Waits for the SDK to launch the purchase intent sender and checks that exactly one order was
     * made first; the returned request gives the request code for the result.
     */
    private ShadowActivity.IntentSenderRequest waitForPurchaseScreen() throws Exception {
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1, SdkServer.orders.size());
        return request;
    }
}
