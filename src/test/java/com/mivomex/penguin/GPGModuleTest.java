/*
 * Checks GPGModule's sign-in resolution through AppActivity. With no account at launch, the failed
 * connection starts the sign-in for result with request code 9001. The test then replays a
 * restart, a cancelled answer and an OK answer.
 */
package com.mivomex.penguin;

import static com.mivomex.penguin.AppActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import vn.mivomex.module.GPGModule;

@RunWith(RobolectricTestRunner.class)
public class GPGModuleTest {
    @Test
    public void signInIsResolvedOnceAndConnectsAfterAnOkResult() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);

        // The restart reconnects and fails again, but the resolving flag is still set, so no
        // second sign-in screen may start.
        controller.stop().start();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A cancel clears the flag without reconnecting, so nothing new starts.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With an account present, the OK answer reconnects and onConnected logs "signed in".
        AppActivityTest.signInPlayer();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertTrue(logged(GPGModule.class.getName(), "signed in"));
    }
}
