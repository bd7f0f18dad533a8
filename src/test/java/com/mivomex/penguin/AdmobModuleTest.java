/*
 * Robolectric tests that drive AdmobModule's static entry points against a fully set-up
 * AppActivity, checking the interstitial dialog, the banner's visibility and the ad removal that
 * outlives a relaunch. Each test starts from an emptied NativeGame.calls, the shared record of
 * calls back into the game. Interstitial timing follows the main looper's clock. Two tests end by
 * calling the banner methods from a separate thread after the activity is destroyed.
 */
package com.mivomex.penguin;

import static com.mivomex.penguin.AppActivityTest.banner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vn.mivomex.helper.PreferenceHelper;
import vn.mivomex.module.AdmobModule;

@RunWith(RobolectricTestRunner.class)
public class AdmobModuleTest {
    @Before
    public void setUp() {
        // The record is static and outlives a test, so clearing it keeps earlier calls out of
        // exact-list checks such as "[admobRemoved]".
        NativeGame.calls.clear();
    }

    @Test
    public void interstitialShowsOncePerMinuteAndReloadsAfterClose() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The clock at 1800000000 s, where a float holds seconds only in steps of 128.
        SystemClock.setCurrentTimeMillis(1_800_000_000_000L);

        AdmobModule.loadFullAdmob();
        // The interstitial is preloaded at launch, so the first call is expected to show it at
        // once as the newest dialog.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        ad.dismiss();
        // Running the posted work lets the close handler's reload finish before isLoaded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.admobModule.mInterstitialAd.isLoaded());
        // Only 59 s after the first show, so the call must be ignored and the latest dialog must
        // still be that same object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        AdmobModule.loadFullAdmob();
        assertSame(ad, ShadowDialog.getLatestDialog());

        // Another 2 s makes 61 s, past the one-minute gap, so this call must show a dialog again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AdmobModule.loadFullAdmob();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bannerShowsAndHides() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AdView banner = banner(controller.get());

        // Hiding is expected to both make the banner invisible and disable it, and showing undoes
        // both.
        AdmobModule.hideBannerAdmob();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertFalse(banner.isEnabled());

        AdmobModule.showBannerAdmob();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isEnabled());

        controller.destroy();
        // After destroy the banner calls must still return without throwing, since the game can
        // call in at any time.
        fromGameThread();
    }

    @Test
    public void removedAdsStayRemovedOnRelaunch() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        AdView banner = banner(activity);

        // removeAd is expected to hide the banner, tell the game once, and save "ad_removed" as
        // "true" through PreferenceHelper.
        AdmobModule.sharedInstance().removeAd();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals("[admobRemoved]", NativeGame.calls.toString());
        assertEquals("true", PreferenceHelper.getValueFromPreference(activity, "ad_removed"));
        assertTrue(AdmobModule.isAdmoduleRemoved());
        // Once ads are removed, showing the banner or an interstitial must do nothing.
        AdmobModule.showBannerAdmob();
        AdmobModule.loadFullAdmob();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        controller.destroy();
        // The saved flag is read at launch, so a relaunched activity adds no AdView at all.
        AppActivity relaunched = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNull(banner(relaunched));
        fromGameThread();
    }

    /** The game calls in from its own thread, so the banner changes run later on the UI thread. */
    private static void fromGameThread() throws InterruptedException {
        // A plain thread plays the game's native thread, which is not the UI thread.
        Thread cpp = new Thread(new Runnable() {
            @Override
            public void run() {
                AdmobModule.hideBannerAdmob();
                AdmobModule.showBannerAdmob();
            }
        });
        cpp.start();
        cpp.join();
        // Draining the main looper runs what the calls posted to the UI thread, so any exception
        // from that work surfaces inside the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
