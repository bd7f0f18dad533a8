// Stand-in for Play services' API client (not served by any registry here). Connecting needs a
// Google account on the device: with one it connects, without one it fails with SIGN_IN_REQUIRED,
// whose resolution is the sign-in screen (where the player adds an account).
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // A later call replaces the earlier callbacks here, while the SDK's builder adds each
            // one to a list.
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder config;
    private boolean connected;

    private GoogleApiClient(Builder config) {
        this.config = config;
    }

    public void connect() {
        if (connected) {
            return;
        }
        // The result reaches the listener or callbacks before connect() returns, unlike the SDK,
        // which delivers it later; a missing listener or callbacks object throws here.
        if (AccountManager.get(config.context).getAccountsByType("com.google").length == 0) {
            Log.d(TAG, "sign-in required");
            config.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    new Intent(ACTION_SIGN_IN)));
            return;
        }
        connected = true;
        Log.d(TAG, "connected to " + config.apis);
        config.connectionCallbacks.onConnected(null);
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            Log.d(TAG, "disconnected");
        }
    }
}
