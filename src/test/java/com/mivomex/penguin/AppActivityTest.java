/*
 * Robolectric tests of how AppActivity wires the ad, Facebook, billing and Play Games modules
 * through launch, lifecycle and activity results, plus checks of the preference and XOR helpers.
 * The static helpers logged, signInPlayer and banner and the BILLING_UPDATED action are also used
 * by the other module tests. setUp resets NativeGame.calls and the current Facebook token, because
 * both are static and would otherwise carry over from one test to the next.
 */
package com.mivomex.penguin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import vn.mivomex.helper.EncryptDecrypt;
import vn.mivomex.helper.PreferenceHelper;
import vn.mivomex.module.FacebookModule;
import vn.mivomex.module.IAPModule;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The Play store broadcast action that the billing receiver is registered for; IAPModuleTest
     * sends it directly to trigger a restore.
     */
    static final String BILLING_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    @Before
    public void setUp() {
        NativeGame.calls.clear();
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Matches by prefix because a log line can carry more after the expected text, such as a
     * result or a reason.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a com.google account to the shadow AccountManager. The Play Games connection succeeds
     * when an account is present; with none, launch starts the sign-in resolution instead, as
     * launchInitialisesEveryModule expects.
     */
    static void signInPlayer() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("player@example.com", "com.google"));
    }

    /**
     * Returns the first AdView among the content view's direct children, or null when no banner
     * was added, as after ads were removed.
     */
    static AdView banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                return (AdView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void launchInitialisesEveryModule() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // Children inside the banner show that an ad was loaded into it at launch.
        assertTrue(banner(activity).getChildCount() > 0);
        assertTrue(activity.admobModule.mInterstitialAd.isLoaded());
        assertFalse(FacebookModule.isLoggedInFaceBook());
        assertTrue(IAPModule.isIAPAvailable());
        // The billing receiver must be registered at launch for the store's purchases-updated
        // broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BILLING_UPDATED)));
        assertTrue(logged(IAPModule.class.getName(), "Query inventory finished."));
        // No account was added here, so the connection fails with a resolution and the Play Games
        // sign-in screen is the next activity started for result.
        assertEquals("com.google.android.gms.SIGN_IN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** Also the README's start: the app's whole life with the modules' log lines. */
    @Test
    public void lifecycleReachesTheModules() {
        signInPlayer();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        AdView banner = banner(activity);
        // Connecting happens on start and disconnecting on stop, each seen through the client's
        // log lines.
        assertTrue(logged("GoogleApiClient", "connected"));

        controller.pause().stop();
        assertTrue(logged("GoogleApiClient", "disconnected"));

        controller.destroy();
        // Destroy is expected to empty the banner, unregister the billing receiver and leave
        // purchases starting no store screen.
        assertEquals(0, banner.getChildCount());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BILLING_UPDATED)));
        activity.iapModule.purchaseItem(1);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void activityResultsReachTheirModules() {
        signInPlayer();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        IAPModule.iapPurchaseItem(2);
        IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        // Item 2 answered with the unlock sku and the accepted payload must report exactly one
        // purchaseSuccessed(2) to the game.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, IAPModuleTest.purchaseData(IAPModuleTest.UNLOCK, IAPModuleTest.PAYLOAD));
        assertEquals("[purchaseSuccessed(2)]", NativeGame.calls.toString());

        FacebookModule.showLoginFaceBook();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The same result dispatch must also reach the Facebook module, which then counts as
        // logged in.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, FacebookModuleTest.account("Ann", "ann@example.com"));
        assertTrue(FacebookModule.isLoggedInFaceBook());
    }

    @Test
    public void securePreferencesReadBackAndStoreEncrypted() {
        // The activity serves as the Context for the preference helper.
        Context context = Robolectric.buildActivity(AppActivity.class).setup().get();

        PreferenceHelper.saveKeyValueToPreference(context, "level", "twelve");
        assertEquals("twelve", PreferenceHelper.getValueFromPreference(context, "level"));
        assertNull(PreferenceHelper.getValueFromPreference(context, "never_saved"));
        // The raw contents of the secure preference file must contain neither the key nor the
        // value in plain text, although reading back through the helper gives "twelve" and an
        // unsaved key gives null.
        String stored = context.getSharedPreferences(PreferenceHelper.SECURE_PREFERENCE_NAME, Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains("level") || stored.contains("twelve"));
    }

    @Test
    public void xorDecodesWithTheSameCall() {
        // Applying the XOR with the same key twice must give back the input, so one method both
        // encodes and decodes.
        String encoded = EncryptDecrypt.xorEncryption("penguin", 'k');
        assertNotEquals("penguin", encoded);
        assertEquals("penguin", EncryptDecrypt.xorEncryption(encoded, 'k'));
        assertEquals(EncryptDecrypt.xorEncryption("penguin", 'l'), EncryptDecrypt.xorEncryption("penguin", (char) 0));
    }
}
