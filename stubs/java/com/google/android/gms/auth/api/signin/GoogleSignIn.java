// Stand-in for Google sign-in: makes the client and reads the account from the host's result Intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Reads plain extras; the real method parses the result Play services put in the Intent.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.getStringExtra("id") != null && data.getStringExtra("id_token") != null) {
            return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("id_token")));
        }
        return Tasks.forException(new ApiException(data == null ? SIGN_IN_CANCELLED : data.getIntExtra("status_code", SIGN_IN_CANCELLED)));
    }
}
