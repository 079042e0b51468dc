// Stand-in for the Google sign-in client: the sign-in Intent for the host, and sign-out calls that complete at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The host answers it with extras "id"/"id_token" (signed in) or "status_code" (failed). */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("request_email", options.requestEmail)
                .putExtra("server_client_id", options.serverClientId)
                .putExtra("request_profile", options.requestProfile);
    }

    public Task<Void> signOut() {
        Log.i("GoogleSignIn", "signOut");
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        Log.i("GoogleSignIn", "revokeAccess");
        return Tasks.forResult(null);
    }
}
