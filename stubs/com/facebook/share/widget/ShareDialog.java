// Stand-in for the Facebook SDK's share dialog (not usable here): starts the share screen for
// result with the content as extras; its answer comes back through the callback manager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Here the result code alone decides the outcome; the SDK also reads the returned
                // data, so an OK result can still come back as a cancel or an error.
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed"));
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE)
                .putExtra("title", content.contentTitle)
                .putExtra("description", content.contentDescription)
                .putExtra("link", String.valueOf(content.contentUrl))
                .putExtra("image", content.imageUrl == null ? null : content.imageUrl.toString()), REQUEST_CODE);
    }
}
