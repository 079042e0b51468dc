// Stand-in for Google sign-in options: what the sign-in request asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Requests nothing here; the SDK's default already asks for the user's ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, false);

    final boolean requestEmail;
    final String serverClientId;
    final boolean requestProfile;

    private GoogleSignInOptions(boolean requestEmail, String serverClientId, boolean requestProfile) {
        this.requestEmail = requestEmail;
        this.serverClientId = serverClientId;
        this.requestProfile = requestProfile;
    }

    public static final class Builder {
        private boolean requestEmail;
        private String serverClientId;
        private boolean requestProfile;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
            serverClientId = options.serverClientId;
            requestProfile = options.requestProfile;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        /**
         * There is no empty-id check here, unlike the SDK.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestProfile() {
            requestProfile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, serverClientId, requestProfile);
        }
    }
}
