/*
 * Drives the Facebook commands fbShare, fbInvite and fbLike through js as the game's JS would send
 * them, then checks the Intent the SDK started and the listener calls recorded in calls. For share
 * and invite, each test waits until an activity has been started for a result and then answers it
 * with result, whose returned Intent is the dialog request the assertions inspect. fbLike is
 * checked through a plain started activity instead, read from the application's list.
 */
package mobi.zendanix.integrate.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

/** Facebook share, invite and like from the game's commands. */
public class ShareAndReportTest extends SdkTestBase {

    @Test
    public void shareHandsServersContentToShareDialogAndSucceeds() throws Exception {
        js("{\"cmd\":\"fbShare\"}");
        // Waiting until the dialog has been started for a result gives result a request to answer.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent shareDialog = result(Activity.RESULT_OK, "post_id", "post1");

        assertEquals("com.facebook.SHARE", shareDialog.getAction());
        assertEquals(SdkServer.shareLink, shareDialog.getStringExtra("link"));
        assertEquals(SdkServer.shareDescription, shareDialog.getStringExtra("quote"));
        // A callback with no arguments is recorded with an empty list.
        assertTrue(calls.contains("onShareSuccess []"));
    }

    @Test
    public void cancelledShareReachesOnShareCancel() throws Exception {
        js("{\"cmd\":\"fbShare\"}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        result(Activity.RESULT_CANCELED);

        assertTrue(calls.contains("onShareCancel []"));
    }

    @Test
    public void inviteSuccessCarriesTheCount() throws Exception {
        js("{\"cmd\":\"fbInvite\"}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent requestDialog = result(Activity.RESULT_OK,
                new Intent().putExtra("request_id", "req1").putExtra("to", new String[] { "f1", "f2", "f3" }));

        assertEquals("com.facebook.GAME_REQUEST", requestDialog.getAction());
        assertEquals(SdkServer.shareMessage, requestDialog.getStringExtra("message"));
        // The three ids in the to extra become the count 3 passed to onInviteSuccess.
        assertTrue(calls.contains("onInviteSuccess [3]"));
    }

    @Test
    public void fbLikeOpensTheGamesFacebookPage() throws Exception {
        js("{\"cmd\":\"fbLike\"}");
        // There is no wait here: the view Intent is read right after js returns.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/" + SdkServer.facebookPageId, page.getDataString());
    }
}
