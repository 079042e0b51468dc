/*
 * Drives the password change, e-mail binding and password retrieval screens through their dialogs
 * and judges them by toast text, later sign-ins and SdkServer records. Most tests first sign up an
 * account, log out and reopen the login dialog. openSetting then walks from the login dialog's
 * settings icon to one settings button, and backToLoginDialog walks the same way back. Buttons are
 * found by fixed child-index paths, so each test depends on the dialog layouts.
 */
package mobi.zendanix.integrate.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mobi.zendanix.integrate.dialog.BundleEmailDialog110;
import mobi.zendanix.integrate.dialog.GetBackPasswordDialog110;
import mobi.zendanix.integrate.dialog.LoginMemberDialog110;
import mobi.zendanix.integrate.dialog.ModifyPasswordDialog110;
import mobi.zendanix.integrate.dialog.SettingDialog110;
import mobi.zendanix.integrate.util.ResourceUtil;
import standin.SdkServer;

/** The account settings against the SDK server, from the login dialog's settings icon. */
public class AccountSettingsTest extends SdkTestBase {

    @Test
    public void changedPasswordLogsInAndOldOneIsRefused() throws Exception {
        signUpAccount("setter1", "old111");
        logoutAndOpenLoginDialog();
        ModifyPasswordDialog110 modify = (ModifyPasswordDialog110) openSetting(0, ModifyPasswordDialog110.getInstance(activity));
        ((EditText) field(modify, "accountField")).setText("setter1");
        ((EditText) field(modify, "oldPasswordField")).setText("old111");
        ((EditText) field(modify, "newPasswordField")).setText("new222");
        // Child 4 of the dialog's first container is the submit button in this layout.
        child(modify.getView(), 0, 4).performClick();
        waitForToast("Password changed");
        backToLoginDialog(modify);

        // The old password must now fail with code 2 and the server's text. The new one must give
        // a second loginComplete, because the first came from sign-up.
        signIn("setter1", "old111", false);
        waitFor(() -> calls.contains("onLoginFailed [2, Wrong password]"));
        signIn("setter1", "new222", false);
        waitFor(() -> jsMessages("loginComplete").size() == 2);
        assertEquals("setter1", jsMessages("loginComplete").get(1).getString("login_account"));
    }

    @Test
    public void blankOldPasswordIsReportedAndChangesNothing() throws Exception {
        signUpAccount("setter2", "old333");
        logoutAndOpenLoginDialog();
        ModifyPasswordDialog110 modify = (ModifyPasswordDialog110) openSetting(0, ModifyPasswordDialog110.getInstance(activity));
        ((EditText) field(modify, "accountField")).setText("setter2");
        ((EditText) field(modify, "newPasswordField")).setText("new444");
        child(modify.getView(), 0, 4).performClick();
        // The blank-field toast is raised before any request, so it is asserted at once without
        // waitFor.
        assertTrue(ShadowToast.showedToast(ResourceUtil.getString(activity, "password_unable_blank")));
        backToLoginDialog(modify);

        // The unchanged old password still logs in, which shows that nothing was changed.
        signIn("setter2", "old333", false);
        waitFor(() -> jsMessages("loginComplete").size() == 2);
    }

    @Test
    public void emailBoundWithAccountAndPasswordRetrievesThePassword() throws Exception {
        signUpAccount("mailer1", "secret1");
        logoutAndOpenLoginDialog();
        BundleEmailDialog110 email = (BundleEmailDialog110) openSetting(1, BundleEmailDialog110.getInstance(activity));
        ((EditText) field(email, "accountField")).setText("mailer1");
        ((EditText) field(email, "passwordField")).setText("wrong");
        ((EditText) field(email, "emailField")).setText("mailer1@example.com");
        child(email.getView(), 0, 4).performClick();
        // The first attempt is refused; the same dialog is then reused with the right password.
        waitForToast("Wrong password");
        ((EditText) field(email, "passwordField")).setText("secret1");
        child(email.getView(), 0, 4).performClick();
        waitForToast("E-mail bound to mailer1");

        child(email.getView(), 0, 0, 0).performClick(); // back to the settings
        idle();
        // The instance is fetched with the same argument 2 that openSetting passes, and its fields
        // are read after the settings' third button shows it.
        GetBackPasswordDialog110 getBack = GetBackPasswordDialog110.getInstance(activity, 2);
        child(SettingDialog110.getInstance(activity).getView(), 0, 1, 2).performClick();
        idle();
        ((EditText) field(getBack, "emailField")).setText("mailer1@example.com");
        child(getBack.getView(), 0, 2).performClick();
        waitForToast("A password reset e-mail was sent to mailer1@example.com");
        assertTrue(SdkServer.resetEmails.contains("mailer1@example.com"));
    }

    @Test
    public void retrievingPasswordForUnknownEmailIsRefused() throws Exception {
        // No sign-up here: the login command alone opens the login dialog that openSetting starts
        // from.
        js("{\"cmd\":\"login\"}");
        GetBackPasswordDialog110 getBack = (GetBackPasswordDialog110) openSetting(2, GetBackPasswordDialog110.getInstance(activity, 2));
        ((EditText) field(getBack, "emailField")).setText("nobody@example.com");
        child(getBack.getView(), 0, 2).performClick();
        waitForToast("No account uses this e-mail");
        assertTrue(SdkServer.resetEmails.isEmpty());
    }

    /** The login dialog's settings icon, then the settings' button (0 password, 1 e-mail, 2 retrieve password). */
    private DialogFragment openSetting(int button, DialogFragment expected) {
        // Path 0,0,1 is the login dialog's settings icon; the settings dialog's buttons are the
        // children at 0,1.
        child(LoginMemberDialog110.getInstance(activity).getView(), 0, 0, 1).performClick();
        idle();
        child(SettingDialog110.getInstance(activity).getView(), 0, 1, button).performClick();
        idle();
        // The caller passes the dialog it expects, so a wrong button fails here before the
        // caller's cast is used.
        assertTrue(expected.isAdded());
        return expected;
    }

    private void backToLoginDialog(DialogFragment dialog) {
        // Each dialog's back control is at 0,0,0: first back to the settings, then from the
        // settings to the login dialog.
        child(dialog.getView(), 0, 0, 0).performClick();
        idle();
        child(SettingDialog110.getInstance(activity).getView(), 0, 0, 0).performClick();
        idle();
        assertTrue(LoginMemberDialog110.getInstance(activity).isAdded());
    }

    private static void waitForToast(String text) throws InterruptedException {
        // The toast comes only after the server's answer to a background request, so it is polled.
        waitFor(() -> ShadowToast.showedToast(text));
    }
}
