package vn.mivomex.module;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Singleton holding the Play Games client. It connects while the activity is started, and a failed
 * connection that can be resolved starts the sign-in for result.
 */
public class GPGModule extends ModuleClass implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final int RC_SIGN_IN = 9001;

    private GoogleApiClient mGoogleApiClient;
    // Set while a sign-in started for result is open, so only one runs at a time.
    private boolean mResolvingConnectionFailure = false;
    private static GPGModule instance;

    public static synchronized GPGModule sharedInstance() {
        if (instance == null) {
            instance = new GPGModule();
        }
        return instance;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // A new activity has no sign-in open.
        mResolvingConnectionFailure = false;
        mGoogleApiClient = new GoogleApiClient.Builder(mainActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .build();
    }

    public void onStart() {
        mGoogleApiClient.connect();
    }

    public void onStop() {
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "signed in");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "connection failed: " + result);
        if (mResolvingConnectionFailure || !result.hasResolution()) {
            return;
        }
        try {
            mResolvingConnectionFailure = true;
            result.startResolutionForResult(mainActivity, RC_SIGN_IN);
        } catch (IntentSender.SendIntentException e) {
            mResolvingConnectionFailure = false;
            Log.d(TAG, "error: " + e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            }
        }
    }
}
