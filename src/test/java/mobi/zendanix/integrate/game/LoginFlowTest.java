/*
 * Exercises the SDK's login lifecycle inside MainActivity: device activation at start-up, sign-up
 * and password login, guest sign-up and binding to a site account, auto login and logout. It also
 * covers the dialog singletons when the activity is destroyed, recreated or saved and restored.
 * Tests talk to the SDK as the game does, sending JSON commands through js. Outcomes are judged by
 * the loginComplete messages sent back to JS, the recorded listener calls, toasts and SdkServer
 * records. Each successful login adds one loginComplete, so after signUpAccount the next login is
 * index 1.
 */
package mobi.zendanix.integrate.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.g3367.mxsj.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mobi.zendanix.integrate.dialog.AccountChooseDialog;
import mobi.zendanix.integrate.dialog.BindAccountDialog;
import mobi.zendanix.integrate.dialog.BundleSuccessDialog;
import mobi.zendanix.integrate.dialog.GuestLoginTipsDialog;
import mobi.zendanix.integrate.dialog.LoginMemberDialog110;
import mobi.zendanix.integrate.dialog.MessageBundleDialog110;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog111;
import mobi.zendanix.integrate.dialog.UserAgreementDialog111;
import mobi.zendanix.integrate.util.ResourceUtil;
import standin.SdkServer;

/** SDK start-up, account sign-up and login, agreement, guest and its site-account binding, auto login, logout. */
public class LoginFlowTest extends SdkTestBase {

    @Test
    public void startUpActivatesDeviceAndTellsInitListener() throws Exception {
        // startApp already waited for init to report, but the activation request may still be in
        // flight.
        assertTrue(calls.contains("onInitSuccess []"));
        waitFor(() -> SdkServer.activations.size() == 1);
        assertEquals(sdk().deviceInfo.getDeviceId(), SdkServer.activations.get(0).getJSONObject("device").getString("device_id"));
        // The product ids and Facebook page id held by the SDK must equal what SdkServer serves.
        assertEquals(SdkServer.productIds, sdk().googlePayCodes);
        assertEquals(SdkServer.facebookPageId, sdk().facebookId);
    }

    @Test
    public void signUpThenLoginSendsLoginComplete() throws Exception {
        signUpAccount("player1", "secret1");
        logoutAndOpenLoginDialog();
        signIn("player1", "secret1", false);
        waitFor(() -> jsMessages("loginComplete").size() == 2);

        JSONObject complete = jsMessages("loginComplete").get(1);
        assertEquals("player1", complete.getString("login_account"));
        assertFalse(complete.getString("session_id").isEmpty());
        assertFalse(complete.getString("device_id").isEmpty());
        assertFalse(LoginMemberDialog110.getInstance(activity).isAdded());
    }

    @Test
    public void wrongPasswordFailsWithServersMessage() throws Exception {
        signUpAccount("player2", "secret2");
        logoutAndOpenLoginDialog();
        signIn("player2", "wrong", false);
        waitFor(() -> calls.toString().contains("onLoginFailed"));

        // Code 2 and the server's text reach onLoginFailed and the toast unchanged, and no further
        // loginComplete is sent.
        assertTrue(calls.contains("onLoginFailed [2, Wrong password]"));
        assertTrue(ShadowToast.showedToast("Wrong password"));
        assertEquals(1, jsMessages("loginComplete").size());

        // Without this wait, the repeated login command would fall inside the SDK's 3 s repeat
        // guard.
        later();
        js("{\"cmd\":\"login\"}"); // the game asks again while the login dialog still shows
        assertTrue(LoginMemberDialog110.getInstance(activity).isAdded());
    }

    @Test
    public void blankAccountShowsAccountUnableBlank() throws Exception {
        js("{\"cmd\":\"login\"}");
        // A blank account is refused locally, so the toast is checked straight away.
        signIn("", "secret", false);
        assertTrue(ShadowToast.showedToast(ResourceUtil.getString(activity, "account_unable_blank")));
        assertTrue(jsMessages("loginComplete").isEmpty());
    }

    @Test
    public void guestSignUpSavesCredentialsAndLogsIn() throws Exception {
        js("{\"cmd\":\"login\"}");
        guestLogin();
        // For a new guest the bundle prompt opens, and loginComplete is held back until the prompt
        // closes.
        waitFor(() -> MessageBundleDialog110.getInstance(activity).isAdded());
        SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertTrue(config.getString("UN", "").startsWith("G"));
        assertFalse(config.getString("PW", "").isEmpty());
        assertTrue(jsMessages("loginComplete").isEmpty());

        child(MessageBundleDialog110.getInstance(activity).getView(), 0, 0, 0).performClick(); // close
        // Closing the prompt is what sends the guest's loginComplete, carrying the account saved
        // under UN.
        assertEquals(config.getString("UN", ""), jsMessages("loginComplete").get(0).getString("login_account"));
    }

    @Test
    public void returningGuestBindsSiteAccountAndLogsInWithIt() throws Exception {
        js("{\"cmd\":\"login\"}");
        guestLogin();
        waitFor(() -> MessageBundleDialog110.getInstance(activity).isAdded());
        child(MessageBundleDialog110.getInstance(activity).getView(), 0, 0, 0).performClick();
        String guest = sdk().getLoginAccount();
        logoutAndOpenLoginDialog();
        // A second guest login with saved credentials opens the binding dialog, and the guest
        // account stays logged in meanwhile.
        guestLogin();
        BindAccountDialog bind = BindAccountDialog.getInstance(activity);
        waitFor(bind::isShowing);
        assertPasswordNotReadOffAccount(bind, "usernameField");
        assertEquals(guest, sdk().getLoginAccount());

        ((EditText) field(bind, "usernameField")).setText("bound1");
        ((EditText) field(bind, "passwordField")).setText("secret5");
        field(bind, "bindButton").performClick();
        BundleSuccessDialog success = BundleSuccessDialog.getInstance(activity);
        waitFor(success::isShowing);
        // Binding alone sends no loginComplete; closing the success dialog sends it under the
        // bound name.
        assertEquals(1, jsMessages("loginComplete").size());
        // BundleSuccessDialog is a Dialog, not a fragment, so its views are reached from its
        // content view.
        child(success.findViewById(android.R.id.content), 0, 0, 0, 1).performClick(); // close
        idle();
        assertFalse(success.isShowing());
        assertEquals("bound1", jsMessages("loginComplete").get(1).getString("login_account"));

        logoutAndOpenLoginDialog();
        signIn("bound1", "secret5", false);
        waitFor(() -> jsMessages("loginComplete").size() == 3);
        assertEquals("bound1", jsMessages("loginComplete").get(2).getString("login_account"));
    }

    @Test
    public void dialogsShownAfterTheActivityIsMadeAgainBelongToTheNewOne() throws Exception {
        js("{\"cmd\":\"login\"}");
        loginButton(2).performClick(); // guest: the tips dialog
        idle();
        assertSame(activity, baseOf(GuestLoginTipsDialog.getInstance(activity)));
        // The first activity is fully destroyed; none of the singleton dialogs may keep it as
        // their context.
        controller.pause().stop().destroy();

        // The new activity brings a new engine, so commands go through EgretNativeAndroid.current;
        // the engine field still holds the old one.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        later();
        EgretNativeAndroid.current().callFromJs("sendToNative", "{\"cmd\":\"login\"}");
        idle();
        loginButton(2).performClick();
        idle();
        GuestLoginTipsDialog tips = GuestLoginTipsDialog.getInstance(again);
        assertTrue(tips.isShowing());
        assertSame(again, baseOf(tips));
        // Dialogs fetched with the new activity but not shown must wrap it too.
        assertSame(again, baseOf(AccountChooseDialog.getInstance(again)));
        assertSame(again, baseOf(BundleSuccessDialog.getInstance(again)));
        assertSame(again, baseOf(BindAccountDialog.getInstance(again)));
    }

    @Test
    public void dialogsShowingWhenTheActivityIsSavedCloseWhenItIsRestored() throws Exception {
        js("{\"cmd\":\"login\"}");
        // Each step opens one dialog, recreates the activity while it shows, and expects that
        // dialog gone and the login dialog reachable again.
        restoreActivity("loginDialog");
        field(LoginMemberDialog110.getInstance(activity), "signUpButton").performClick(); // sign up
        idle();
        restoreActivity("signUpDialog");
        // restoreActivity leaves the login dialog open, so the sign-up button is clicked again to
        // reach the agreement link.
        field(LoginMemberDialog110.getInstance(activity), "signUpButton").performClick();
        idle();
        child(NewUserSignUpDialog111.getInstance(activity).getView(), 0, 1, 3, 1).performClick(); // agreement
        idle();
        restoreActivity("userAgreementDialog");
        child(LoginMemberDialog110.getInstance(activity).getView(), 0, 0, 1).performClick(); // settings
        idle();
        restoreActivity("settingDialog");
    }

    /** Android saves the activity with the dialog showing and makes it again from that state; the game asks for login. */
    private void restoreActivity(String tag) throws Exception {
        // The tagged fragment must be showing before recreate, or the check after it would prove
        // nothing.
        assertTrue(activity.getFragmentManager().findFragmentByTag(tag).isAdded());
        controller.recreate();
        activity = controller.get();
        // recreate brings a new engine and js sends through this field, so it is refreshed along
        // with activity.
        engine = EgretNativeAndroid.current();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(tag));
        later();
        js("{\"cmd\":\"login\"}");
        assertTrue(LoginMemberDialog110.getInstance(activity).isAdded());
    }

    @Test
    public void signUpPrefillsAPasswordThatIsNotTheAccountWithoutItsG() throws Exception {
        js("{\"cmd\":\"login\"}");
        field(LoginMemberDialog110.getInstance(activity), "signUpButton").performClick();
        idle();
        NewUserSignUpDialog111 signUp = NewUserSignUpDialog111.getInstance(activity);
        // Checked for the prefilled values and again after the reset button generates new ones.
        assertPasswordNotReadOffAccount(signUp, "accountField");
        field(signUp, "resetButton").performClick();
        assertPasswordNotReadOffAccount(signUp, "accountField");
    }

    private static void assertPasswordNotReadOffAccount(Object dialog, String accountField) throws Exception {
        String account = ((EditText) field(dialog, accountField)).getText().toString();
        String password = ((EditText) field(dialog, "passwordField")).getText().toString();
        // Lengths 9 and 8 allow the account to be G plus the password, which is the case ruled
        // out: account G12345678 with password 12345678 fails.
        assertEquals(9, account.length());
        assertEquals(8, password.length());
        assertNotEquals(account, "G" + password);
    }

    @Test
    public void agreementLinkOpensPageInGameLanguage() throws Exception {
        js("{\"cmd\":\"login\"}");
        field(LoginMemberDialog110.getInstance(activity), "signUpButton").performClick(); // sign up
        idle();
        assertEquals("https://passport.vendor.example/service/agreement?lang=en", agreementUrl());

        // LANGUAGE_TYPE is static and outlives the test, so finally restores it even when the
        // assertion fails.
        String saved = Constants.LANGUAGE_TYPE;
        Constants.LANGUAGE_TYPE = "TW";
        try {
            assertEquals("https://passport.vendor.example/service/agreement", agreementUrl());
        } finally {
            Constants.LANGUAGE_TYPE = saved;
        }
    }

    private static Context baseOf(Dialog dialog) {
        // A dialog wraps its context, so the base context shows which activity it belongs to.
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    /** The sign-up dialog's agreement link; the page's URL; back to the sign-up dialog. */
    private String agreementUrl() {
        NewUserSignUpDialog111 signUp = NewUserSignUpDialog111.getInstance(activity);
        child(signUp.getView(), 0, 1, 3, 1).performClick();
        idle();
        UserAgreementDialog111 agreement = UserAgreementDialog111.getInstance(activity);
        // The agreement replaces the sign-up dialog rather than stacking over it, and back brings
        // the sign-up dialog back.
        assertFalse(signUp.isAdded());
        // The page's WebView is at 0,1,0; its Robolectric shadow records the last URL it was asked
        // to load.
        String url = shadowOf((WebView) child(agreement.getView(), 0, 1, 0)).getLastLoadedUrl();
        child(agreement.getView(), 0, 0, 0).performClick(); // back
        idle();
        assertFalse(agreement.isAdded());
        assertTrue(signUp.isAdded());
        return url;
    }

    @Test
    public void autoLoginWithLastTypeLogsInWithoutDialog() throws Exception {
        signUpAccount("player3", "secret3");
        logoutAndOpenLoginDialog();
        // Ticking remember me makes the next login command log in without any dialog.
        signIn("player3", "secret3", true);
        waitFor(() -> jsMessages("loginComplete").size() == 2);
        later();

        js("{\"cmd\":\"login\"}");
        assertFalse(LoginMemberDialog110.getInstance(activity).isAdded());
        waitFor(() -> jsMessages("loginComplete").size() == 3);
        assertEquals("player3", jsMessages("loginComplete").get(2).getString("login_account"));
    }

    @Test
    public void logoutReachesListenerAndChangesUser() throws Exception {
        signUpAccount("player4", "secret4");
        // restart is the game's logout: it calls onLogoutSuccess, clears the login account and
        // sends one changeUser.
        js("{\"cmd\":\"restart\"}");

        assertTrue(calls.contains("onLogoutSuccess []"));
        assertEquals(1, jsMessages("changeUser").size());
        assertEquals("", sdk().getLoginAccount());
    }
}
