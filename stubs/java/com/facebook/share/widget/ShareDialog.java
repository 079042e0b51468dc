// Stand-in for the Facebook ShareDialog: asks the host to share with an Intent and turns the result Intent into the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** RESULT_OK -> onSuccess (errors and cancels: CallbackManagerImpl). */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback, new CallbackManagerImpl.Callback() {
            @Override
            public void onSuccess(Intent data) {
                callback.onSuccess(new Sharer.Result());
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE")
                .putExtra("link", content.getContentUrl() == null ? null : content.getContentUrl().toString())
                .putExtra("quote", content.getQuote());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
