// Stand-in for the Facebook SDK's CallbackManagerImpl: a request code -> callback table; a result Intent with the
// extra "error" goes to onError, one not RESULT_OK to onCancel, the others to the registered success handler.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public interface Callback {
        void onSuccess(Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();
    private final Map<Integer, FacebookCallback<?>> facebookCallbacks = new HashMap<>();

    public void registerCallback(int requestCode, FacebookCallback<?> facebookCallback, Callback onSuccess) {
        callbacks.put(requestCode, onSuccess);
        facebookCallbacks.put(requestCode, facebookCallback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            facebookCallbacks.get(requestCode).onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK) {
            facebookCallbacks.get(requestCode).onCancel();
        } else {
            callback.onSuccess(data);
        }
        return true;
    }
}
