// Stand-in for the Facebook LoginManager: asks the host for a login with an Intent and turns the result Intent into the current token and the callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private Set<String> requestedPermissions = Collections.emptySet();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = new HashSet<>(permissions);
        Intent intent = new Intent("com.facebook.LOGIN")
                .putExtra("permissions", permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** RESULT_OK with "user_id"/"access_token" -> new current token, onSuccess (errors and cancels: CallbackManagerImpl). */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback, new CallbackManagerImpl.Callback() {
            @Override
            public void onSuccess(Intent data) {
                if (data == null || data.getStringExtra("user_id") == null || data.getStringExtra("access_token") == null) {
                    callback.onError(new FacebookException("login result has no user_id/access_token"));
                } else {
                    // Permissions count as granted exactly as requested and none as declined,
                    // unlike the SDK, which takes both from the login result.
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), FacebookSdk.getApplicationId(),
                            data.getStringExtra("user_id"), requestedPermissions, Collections.<String>emptySet());
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /**
     * The SDK also clears the current profile here.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
