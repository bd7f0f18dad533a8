// Stand-in for the Facebook SDK (not usable here): sign-in, Graph and share live in the other
// classes of this folder, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
