/*
 * Robolectric tests of FacebookModule's login, cached profile name, logout and link sharing, with
 * the sign-in and share screens started for result and answered by the test. account builds the
 * sign-in answer and logIn replays the whole login, then drains the main looper so the profile
 * callback has run before any check. setUp clears NativeGame.calls and the current token and adds
 * a Google account before each launch.
 */
package com.mivomex.penguin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.AccessToken;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import vn.mivomex.module.FacebookModule;

@RunWith(RobolectricTestRunner.class)
public class FacebookModuleTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        NativeGame.calls.clear();
        AccessToken.setCurrentAccessToken(null);
        AppActivityTest.signInPlayer();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The sign-in screen's answer for an account; a null email is one the user did not grant. */
    static Intent account(String name, String email) {
        // The id is fixed at "7" and the token is "token-" plus the name, for example "token-Ann".
        Intent data = new Intent().putExtra("access_token", "token-" + name).putExtra("id", "7").putExtra("name", name);
        // With a null email both email and gender are left out, so the answer holds only token, id
        // and name.
        return email == null ? data : data.putExtra("email", email).putExtra("gender", "female");
    }

    private void logIn(Intent answer) {
        FacebookModule.showLoginFaceBook();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, answer);
        // Draining the looper runs the posted profile request callback so the cached name is set
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginCachesTheProfileAndLogoutEndsIt() {
        // "I" is the placeholder name before any profile has been fetched.
        assertEquals("I", FacebookModule.getProfileNameFacebook());

        logIn(account("Ann", "ann@example.com"));
        assertTrue(FacebookModule.isLoggedInFaceBook());
        // A successful login must report exactly one facebookLoggedIn to the game.
        assertEquals("[facebookLoggedIn]", NativeGame.calls.toString());
        assertEquals("Ann", FacebookModule.getProfileNameFacebook());

        FacebookModule.logoutFaceBook();
        assertFalse(FacebookModule.isLoggedInFaceBook());
    }

    @Test
    public void cancelledLoginLeavesItLoggedOut() {
        // The publish-permission login must take the same cancel path: still logged out and no
        // call to the game.
        FacebookModule.loginWithPublishFacebook();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);

        assertFalse(FacebookModule.isLoggedInFaceBook());
        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void profileWithoutEmailStillCachesTheName() {
        // The name must be cached even when the answer has no email or gender.
        logIn(account("Bo", null));
        assertEquals("Bo", FacebookModule.getProfileNameFacebook());
    }

    @Test
    public void failedProfileRequestKeepsThePlaceholder() {
        // A null active network leaves the device offline, so the profile request fails while the
        // login itself still succeeds and the placeholder stays.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn(account("Ann", "ann@example.com"));
        assertEquals("I", FacebookModule.getProfileNameFacebook());
    }

    @Test
    public void shareShowsTheContentOnlyWhenLoggedIn() {
        // While logged out, sharing must start no share screen.
        FacebookModule.shareLinkFaceBook("Title", "desc", "https://example.com/p", "https://example.com/p.png");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        logIn(account("Ann", "ann@example.com"));
        FacebookModule.shareLinkFaceBook("Title", "desc", "https://example.com/p", "https://example.com/p.png");
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Each argument must reach the share screen's extras unchanged.
        assertEquals("Title", share.getStringExtra("title"));
        assertEquals("desc", share.getStringExtra("description"));
        assertEquals("https://example.com/p", share.getStringExtra("link"));
        assertEquals("https://example.com/p.png", share.getStringExtra("image"));

        // An empty title and link and a null image are expected to fall back to the title
        // "Penguin" and the app's store link.
        FacebookModule.shareLinkFaceBook("", "desc", "", null);
        share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Penguin", share.getStringExtra("title"));
        assertEquals("https://play.google.com/store/apps/details?id=com.mivomex.penguin", share.getStringExtra("link"));
    }
}
