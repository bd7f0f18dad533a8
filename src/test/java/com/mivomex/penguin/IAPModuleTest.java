/*
 * Robolectric tests of IAPModule's purchase, restore and consume paths against the billing helper,
 * which keeps bought items in the "iab_store" preferences. Each test clears NativeGame.calls and
 * launches a fresh activity. buy then answers the store screen that iapPurchaseItem starts. The
 * assertions map item 1 to the ad-removal sku, 2 to the unlock and 3 to the consumable.
 */
package com.mivomex.penguin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import vn.mivomex.helper.PreferenceHelper;
import vn.mivomex.module.AdmobModule;
import vn.mivomex.module.IAPModule;

@RunWith(RobolectricTestRunner.class)
public class IAPModuleTest {
    static final String AD = "kiko_penguin_removead";
    static final String UNLOCK = "com.vela.paint.kid.unlock";
    static final String CONSUME = "com.vela.paint.kid.consume";
    /**
     * The developer payload a purchase must carry to be accepted;
     * cancelledOrForeignPurchasesChangeNothing shows that another payload is ignored.
     */
    static final String PAYLOAD = "cmVtb3ZlX2FkbW9i";

    private AppActivity activity;

    @Before
    public void setUp() {
        NativeGame.calls.clear();
        AppActivityTest.signInPlayer();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The store purchase screen's answer for a bought item. */
    static Intent purchaseData(String sku, String payload) {
        // Holds only productId and developerPayload, the two fields Purchase reads.
        return new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload + "\"}");
    }

    private void buy(int item, int resultCode, Intent answer) {
        IAPModule.iapPurchaseItem(item);
        // Assumes iapPurchaseItem started a store screen; if it did not, flow is null and the next
        // line throws.
        IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(flow.intent, resultCode, answer);
    }

    private boolean inStore(String sku) {
        // Looks straight into the helper's saved purchases, bypassing the module.
        return activity.getSharedPreferences("iab_store", Context.MODE_PRIVATE).contains(sku);
    }

    @Test
    public void buyingTheAdItemRemovesAdsAcrossLaunches() {
        assertFalse(IAPModule.isIAPItemPurchased(1));
        buy(1, Activity.RESULT_OK, purchaseData(AD, PAYLOAD));

        assertTrue(AdmobModule.isAdmoduleRemoved());
        // The ad is removed, and the game told, before the purchase itself is reported.
        assertEquals("[admobRemoved, purchaseSuccessed(1)]", NativeGame.calls.toString());
        assertEquals("true", PreferenceHelper.getValueFromPreference(activity, AD));
        assertTrue(IAPModule.isIAPItemPurchased(1));

        // A relaunch queries the inventory from the saved store, so the ad item is still owned and
        // purchaseSuccessed(1) is reported again as the latest call.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(IAPModule.isIAPItemPurchased(1));
        assertEquals("purchaseSuccessed(1)", NativeGame.calls.get(NativeGame.calls.size() - 1));
    }

    @Test
    public void unlockIsSavedAndConsumableIsConsumed() {
        buy(2, Activity.RESULT_OK, purchaseData(UNLOCK, PAYLOAD));
        assertEquals("[purchaseSuccessed(2)]", NativeGame.calls.toString());
        assertTrue(IAPModule.isIAPItemPurchased(2));

        // The consumable must be consumed at once, leaving the store, and report nothing to the
        // game.
        buy(3, Activity.RESULT_OK, purchaseData(CONSUME, PAYLOAD));
        assertFalse(inStore(CONSUME));
        assertEquals("[purchaseSuccessed(2)]", NativeGame.calls.toString());
    }

    @Test
    public void cancelledOrForeignPurchasesChangeNothing() {
        // Neither a cancelled answer nor an OK answer with another payload may remove ads, mark
        // the item bought or call the game.
        buy(1, Activity.RESULT_CANCELED, null);
        buy(1, Activity.RESULT_OK, purchaseData(AD, "someone-else"));

        assertTrue(NativeGame.calls.isEmpty());
        assertFalse(AdmobModule.isAdmoduleRemoved());
        assertFalse(IAPModule.isIAPItemPurchased(1));
    }

    @Test
    public void restoreBroadcastAndRestoreConsume() {
        buy(2, Activity.RESULT_OK, purchaseData(UNLOCK, PAYLOAD));
        // The broadcast and the explicit restore each query the inventory again, so the one owned
        // unlock is reported three times in all.
        activity.sendBroadcast(new Intent(AppActivityTest.BILLING_UPDATED));
        shadowOf(Looper.getMainLooper()).idle();
        IAPModule.iapRestorePurchases();
        assertEquals("[purchaseSuccessed(2), purchaseSuccessed(2), purchaseSuccessed(2)]", NativeGame.calls.toString());

        // Consuming by sku must remove the unlock from the saved store.
        IAPModule.iapRestoreConsumeItem(UNLOCK);
        assertFalse(inStore(UNLOCK));
    }
}
