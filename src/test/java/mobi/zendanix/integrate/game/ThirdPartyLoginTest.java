/*
 * Exercises login through the SDK's login dialog: js sends the login command, a button picks
 * Facebook (index 0) or Google (index 1), and result answers the sign-in activity as the host
 * would. Success shows as a loginComplete message to JS, whose login_account is the provider name
 * joined to the id handed back; for example, user_id fb100 gives facebook_fb100. The binding test
 * shows that a guest bound to Facebook keeps the guest's login_account, and that a later Facebook
 * login with the same id lands on it. The restore test shows that the bundle success dialog holds
 * back loginComplete until it is closed.
 */
package mobi.zendanix.integrate.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import mobi.zendanix.integrate.dialog.AccountChooseDialog;
import mobi.zendanix.integrate.dialog.BundleSuccessDialog;
import mobi.zendanix.integrate.dialog.MessageBundleDialog110;
import mobi.zendanix.integrate.util.AccountStore;

/** Facebook and Google login, binding and restoring; the host hands back the sign-in results. */
public class ThirdPartyLoginTest extends SdkTestBase {

    @Test
    public void facebookLoginSendsLoginComplete() throws Exception {
        js("{\"cmd\":\"login\"}");
        loginButton(0).performClick();
        Intent started = result(Activity.RESULT_OK, "user_id", "fb100", "access_token", "token1");
        waitFor(() -> jsMessages("loginComplete").size() == 1);

        assertEquals("com.facebook.LOGIN", started.getAction());
        assertEquals("facebook_fb100", jsMessages("loginComplete").get(0).getString("login_account"));
    }

    @Test
    public void googleSignInResultSendsLoginComplete() throws Exception {
        js("{\"cmd\":\"login\"}");
        loginButton(1).performClick();
        result(Activity.RESULT_OK, "id", "g200", "id_token", "token2");
        waitFor(() -> jsMessages("loginComplete").size() == 1);

        assertEquals("google_g200", jsMessages("loginComplete").get(0).getString("login_account"));
    }

    @Test
    public void failedGoogleSignInTellsLoginFailed() throws Exception {
        js("{\"cmd\":\"login\"}");
        loginButton(1).performClick();
        result(Activity.RESULT_CANCELED, new Intent());

        // A cancelled Google result with empty data is reported with code 12501 and the message
        // Login failed.
        assertTrue(calls.contains("onLoginFailed [12501, Login failed]"));
        assertTrue(jsMessages("loginComplete").isEmpty());
    }

    @Test
    public void guestBoundToFacebookLogsInToSameAccountByFacebook() throws Exception {
        js("{\"cmd\":\"login\"}");
        guestLogin();
        waitFor(() -> MessageBundleDialog110.getInstance(activity).isAdded());
        String guest = sdk().getLoginAccount();
        // The button is found by its position in the dialog's layout, so reordering that layout
        // breaks this test.
        child(MessageBundleDialog110.getInstance(activity).getView(), 0, 2).performClick(); // bind Facebook
        result(Activity.RESULT_OK, "user_id", "fb300", "access_token", "token3");
        waitFor(() -> jsMessages("loginComplete").size() == 1);
        assertEquals(guest, jsMessages("loginComplete").get(0).getString("login_account"));

        logoutAndOpenLoginDialog();
        loginButton(0).performClick();
        // The access token differs, but the same user id fb300 still leads back to the guest
        // account.
        result(Activity.RESULT_OK, "user_id", "fb300", "access_token", "token4");
        waitFor(() -> jsMessages("loginComplete").size() == 2);
        assertEquals(guest, jsMessages("loginComplete").get(1).getString("login_account"));
    }

    @Test
    public void restoringWithGoogleShowsBundleSuccessWhoseCloseLogsIn() throws Exception {
        AccountStore.saveAccount(activity, "remembered", "secret"); // a remembered account: the choose dialog opens
        js("{\"cmd\":\"login\"}");
        AccountChooseDialog choose = AccountChooseDialog.getInstance(activity);
        assertTrue(choose.isShowing());
        field(choose, "googleButton").performClick();
        result(Activity.RESULT_OK, "id", "g500", "id_token", "token5");
        BundleSuccessDialog success = BundleSuccessDialog.getInstance(activity);
        // The success dialog may appear only after the result is handled, so the test waits for
        // it.
        waitFor(success::isShowing);
        assertFalse(choose.isShowing());
        assertTrue(jsMessages("loginComplete").isEmpty());

        child(success.findViewById(android.R.id.content), 0, 0, 0, 1).performClick(); // close
        // Lets the work queued by the close tap run, so that the loginComplete it sends is
        // recorded before the check.
        idle();
        assertEquals("google_g500", jsMessages("loginComplete").get(0).getString("login_account"));
        assertFalse(success.isShowing());
    }
}
