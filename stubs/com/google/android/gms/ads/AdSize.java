// Stand-in for the ad service's banner size (not served by any registry here).
package com.google.android.gms.ads;

public class AdSize {
    /** Full screen width, 50 high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
