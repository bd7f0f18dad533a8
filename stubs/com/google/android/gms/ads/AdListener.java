// Stand-in for the ad service's listener (not served by any registry here): only the close event
// that AdmobModule listens for.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
