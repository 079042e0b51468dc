// Stand-in for the Facebook GameRequestDialog: asks the host to send a game request with an Intent and turns the result Intent into the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 64213;
    private final Activity activity;

    public static final class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /** RESULT_OK -> onSuccess with the extra "to" (the recipients); errors and cancels: CallbackManagerImpl. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback, new CallbackManagerImpl.Callback() {
            @Override
            public void onSuccess(Intent data) {
                String[] to = data == null ? null : data.getStringArrayExtra("to");
                callback.onSuccess(new Result(to == null ? new ArrayList<String>() : Arrays.asList(to)));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent("com.facebook.GAME_REQUEST")
                .putExtra("message", content.getMessage())
                .putExtra("title", content.getTitle());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
