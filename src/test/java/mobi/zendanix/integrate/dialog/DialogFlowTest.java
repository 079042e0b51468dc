package mobi.zendanix.integrate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.zendanix.integrate.account.Account;
import mobi.zendanix.integrate.callback.ModifyPasswordListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.util.AccountStore;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.ResourceUtil;

/** The dialog-level rules, through the dialogs as DialogLauncher and the app join them. */
@RunWith(RobolectricTestRunner.class)
public class DialogFlowTest {

    private Activity activity;
    private final List<DialogFragment> opened = new ArrayList<DialogFragment>();
    private final List<Object[]> swapped = new ArrayList<Object[]>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // the dialogs and their listeners are shared singletons: leave them as the app set them
        for (DialogFragment dialog : opened) {
            if (dialog.isAdded()) dialog.dismissAllowingStateLoss();
        }
        idle();
        for (Object[] s : swapped) field(s[0], (String) s[1]).set(s[0], s[2]);
    }

    @Test
    public void settingsIconOpensSettingsWhoseButtonsOpenTheThreeDialogs() {
        LoginMemberDialog110 login = LoginMemberDialog110.getInstance(activity);
        DialogLauncher.showLoginDialog(activity.getFragmentManager(), activity, version());
        show(login);
        SettingDialog110 settings = SettingDialog110.getInstance(activity);
        opened.add(settings);

        child(login.getView(), 0, 0, 1).performClick(); // shezhi.png
        idle();
        assertFalse(login.isAdded());
        assertTrue(settings.isAdded());

        int[] buttons = { 0, 1, 2 };
        DialogFragment[] expected = { ModifyPasswordDialog110.getInstance(activity),
                BundleEmailDialog110.getInstance(activity), GetBackPasswordDialog110.getInstance(activity, 2) };
        for (int i = 0; i < buttons.length; i++) {
            opened.add(expected[i]);
            child(settings.getView(), 0, 1, buttons[i]).performClick();
            idle();
            assertFalse(settings.isAdded());
            assertTrue(expected[i].isAdded());
            child(expected[i].getView(), 0, 0, 0).performClick(); // back returns to the settings
            idle();
            assertFalse(expected[i].isAdded());
            assertTrue(settings.isAdded());
        }
    }

    @Test
    public void modifyPasswordReportsBlankFieldsAndSendsFilledForm() throws Exception {
        final List<String> wrong = new ArrayList<String>();
        final List<ModifyPasswordBean> sent = new ArrayList<ModifyPasswordBean>();
        ModifyPasswordDialog110 dialog = ModifyPasswordDialog110.getInstance(activity);
        swap(dialog, "modifyPasswordListener", new ModifyPasswordListener() {
            @Override public void onModifyPassword(ModifyPasswordBean bean) { sent.add(bean); }
            @Override public void onWrongSend(String message) { wrong.add(message); }
        });
        dialog.show(activity.getFragmentManager(), "loginDialog");
        show(dialog);
        View button = child(dialog.getView(), 0, 4);

        dialog.accountField.setText("player1");
        dialog.oldPasswordField.setText("");
        dialog.newPasswordField.setText("newpass");
        button.performClick();
        assertEquals(ResourceUtil.getString(activity, "password_unable_blank"), wrong.get(0));
        assertTrue(sent.isEmpty());

        dialog.oldPasswordField.setText("oldpass");
        button.performClick();
        assertEquals(1, wrong.size());
        assertEquals(1, sent.size());
        assertEquals("player1", sent.get(0).getUserName());
        assertEquals("oldpass", sent.get(0).getOldPassword());
        assertEquals("newpass", sent.get(0).getNewPassword());
    }

    @Test
    public void userAgreementUrlFollowsLanguageType() {
        String saved = Constants.LANGUAGE_TYPE;
        try {
            assertEquals("https://passport.vendor.example/service/agreement", agreementUrl("TW"));
            assertEquals("https://passport.vendor.example/service/agreement?lang=en", agreementUrl("EN"));
        } finally {
            Constants.LANGUAGE_TYPE = saved;
        }
    }

    @Test
    public void accountStoreKeepsRememberedAccountFirstWithoutDuplicates() {
        AccountStore.saveAccount(activity, "alice", "pw1");
        AccountStore.saveAccount(activity, "bob", "pw2");
        AccountStore.saveAccount(activity, "alice", "pw3");

        List<Account> accounts = AccountStore.getAccounts(activity);
        assertEquals(2, accounts.size());
        assertEquals("alice", accounts.get(0).getUserName());
        assertEquals("pw3", accounts.get(0).getPassword());
        assertEquals("bob", accounts.get(1).getUserName());
        assertEquals(accounts.size(), AccountStore.loadAccounts(activity).size());
    }

    private String agreementUrl(String language) {
        Constants.LANGUAGE_TYPE = language;
        UserAgreementDialog111 dialog = UserAgreementDialog111.getInstance(activity);
        DialogLauncher.showUserAgreementDialog(activity.getFragmentManager(), activity, version());
        show(dialog);
        WebView webView = (WebView) child(dialog.getView(), 0, 1, 0);
        String url = shadowOf(webView).getLastLoadedUrl();
        dialog.dismiss();
        idle();
        return url;
    }

    private String version() {
        return DefaultGameMethod.getInstance().getVersion();
    }

    private void show(DialogFragment dialog) {
        opened.add(dialog);
        idle();
        assertTrue(dialog.isAdded());
        assertSame(dialog, activity.getFragmentManager().findFragmentByTag(dialog.getTag()));
    }

    private void swap(Object target, String name, Object value) throws Exception {
        Field f = field(target, name);
        swapped.add(new Object[] { target, name, f.get(target) });
        f.set(target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static View child(View root, int... path) {
        View view = root;
        for (int i : path) view = ((ViewGroup) view).getChildAt(i);
        return view;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
