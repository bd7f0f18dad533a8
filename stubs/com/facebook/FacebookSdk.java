// Stand-in for the Facebook SDK (not usable here): sign-in, Graph and share live in the other
// classes of this folder; this keeps the application context, which the Graph request reads the
// network state from.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context applicationContext) {
        FacebookSdk.applicationContext = applicationContext;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
