/*
 * Wraps an asynchronous in-app billing helper as a lazily created singleton that native code
 * drives through static methods. init stores the activity and starts setup. Only when setup
 * succeeds does the callback register a purchases-updated receiver, set isAvailable and query the
 * inventory. Inventory results and finished purchases with a matching developer payload go through
 * purchasedItem, which saves "true" in preferences under the product id and reports the item
 * number through purchaseSuccessed. The consumable product is consumed instead of being recorded.
 * onDestroy unregisters the receiver and disposes the helper, and later callbacks then see a null
 * helper.
 */
package vn.mivomex.module;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.app.iaputil.IabBroadcastReceiver;
import com.app.iaputil.IabHelper;
import com.app.iaputil.IabResult;
import com.app.iaputil.Inventory;
import com.app.iaputil.Purchase;

import vn.mivomex.helper.PreferenceHelper;

public class IAPModule extends ModuleClass implements IabBroadcastReceiver.IabBroadcastListener {
    // The helper object
    private IabHelper mHelper;

    /**
     * Set true only in the setup callback, after a successful setup and receiver registration; it
     * gates the static purchase and restore entry points.
     */
    private boolean isAvailable = false;
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * The static entry points dereference this directly, so sharedInstance must have run before
     * any of them is called.
     */
    private static IAPModule instance;

    /**
     * Synchronized so that two first calls racing each other still create a single instance.
     */
    public static synchronized IAPModule sharedInstance() {
        if (instance == null) {
            instance = new IAPModule();
        }
        return instance;
    }

    @Override
    public void init(Activity activity) {
        // Must come first, because setupIAPHelper passes mainActivity, which super.init assigns.
        super.init(activity);
        setupIAPHelper();
    }

    /**
     * Pairs each product id with the integer code used by native callers; ITEM_NONE, with an empty
     * id and code 0, is what a failed lookup returns.
     */
    public enum Item {
        ITEM_NONE("", 0),
        ITEM_AD("kiko_penguin_removead", 1),
        ITEM_UNLOCK("com.vela.paint.kid.unlock", 2),
        ITEM_CONSUME("com.vela.paint.kid.consume", 3);

        private final String text;
        private final int number;

        private Item(String text, int number) {
            this.text = text;
            this.number = number;
        }

        @Override
        public String toString() {
            return text;
        }

        public int toNumber() {
            return number;
        }

        /**
         * Maps a code to its item, e.g. 2 gives ITEM_UNLOCK and 7 gives ITEM_NONE; callers detect
         * ITEM_NONE by comparing numbers.
         */
        public static Item itemWithNumber(int number) {
            return number == ITEM_AD.toNumber() ? ITEM_AD : number == ITEM_UNLOCK.toNumber() ? ITEM_UNLOCK : number == ITEM_CONSUME.toNumber() ? ITEM_CONSUME : ITEM_NONE;
        }

        /**
         * Matches only the ad and unlock ids; any other string gives ITEM_NONE, and a null text
         * throws NullPointerException.
         */
        public static Item itemWithString(String text) {
            return text.equals(ITEM_AD.toString()) ? ITEM_AD : text.equals(ITEM_UNLOCK.toString()) ? ITEM_UNLOCK : ITEM_NONE;
        }
    }

    /**
     * The app's in-app billing public key from the Google Play Developer Console.
     */
    private static final String ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Developer payload attached to every purchase launched here, and the only payload
     * verifyDeveloperPayload accepts.
     */
    private static final String PURCHASE_TOKEN = "cmVtb3ZlX2FkbW9i";

    /**
     * Inventory (items) owned by the user
     */
    private Inventory mInventory = null;

    /**
     * If the constructor throws, the error is only logged and mHelper stays null, so setup never
     * starts and isAvailable stays false.
     */
    private void setupIAPHelper() {
        try {
            mHelper = new IabHelper(mainActivity, ENCODED_PUBLIC_KEY);
        } catch (Exception e) {
            Log.d(TAG, "init: create helper error: " + e);
        }
        if (mHelper != null) {
            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.e(TAG, "Problem setting up in-app billing: " + result);
                        IAPModule.this.isAvailable = false;
                    } else {
                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null)
                            IAPModule.this.isAvailable = false;
                        else {

                            // IAB is fully set up. Now, let's get an inventory of stuff we own.
                            mBroadcastReceiver = new IabBroadcastReceiver(IAPModule.this);
                            // The receiver exists only after a successful setup; it routes store
                            // change notifications to receivedBroadcast, and onDestroy removes it.
                            IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                            mainActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                            IAPModule.this.isAvailable = true;
                            Log.d(TAG, "Setup successful. Querying inventory.");
                            // mInventory stays null until this first query returns successfully.
                            mHelper.queryInventoryAsync(mGotInventoryListener);
                        }
                    }
                }
            });
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // mHelper is null after onDestroy, so a callback arriving late is ignored.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            // On failure the method returns before this line, so mInventory keeps its previous
            // value, possibly null.
            mInventory = inventory;

            // Do we have the ads?
            Purchase adPurchase;
            if (inventory.hasPurchase(Item.ITEM_AD.toString())) {
                Log.d(TAG, "has ad purchase");

                adPurchase = inventory.getPurchase(Item.ITEM_AD.toString());
                // An owned purchase whose payload does not match is neither recorded nor acted on.
                if (adPurchase != null && verifyDeveloperPayload(adPurchase)) {
                    AdmobModule.sharedInstance().removeAd();
                    purchasedItem(Item.ITEM_AD);
                }
            }

            if (inventory.hasPurchase(Item.ITEM_UNLOCK.toString())) {
                Log.d(TAG, "has unlock purchase");

                adPurchase = inventory.getPurchase(Item.ITEM_UNLOCK.toString());
                if (adPurchase != null && verifyDeveloperPayload(adPurchase)) {
                    purchasedItem(Item.ITEM_UNLOCK);
                }
            }

            // The consumable is consumed whenever a query finds it with a valid payload; it is
            // never passed to purchasedItem.
            Purchase csPurchase = inventory.getPurchase(Item.ITEM_CONSUME.toString());
            if (mHelper != null && csPurchase != null && verifyDeveloperPayload(csPurchase)) {
                mHelper.consumeAsync(csPurchase, mConsumeFinishedListener);
            }

        }
    };

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing " + result);
                return;
            }
            // A purchase that succeeded at the store but carries a different payload is dropped
            // here without being recorded.
            if (!verifyDeveloperPayload(purchase)) {
                Log.d(TAG, "Error purchasing. Authenticity verification failed.");
                return;
            }

            if (purchase.getSku().equals(Item.ITEM_AD.toString())) {
                AdmobModule.sharedInstance().removeAd();
                purchasedItem(Item.ITEM_AD);
            } else if (purchase.getSku().equals(Item.ITEM_UNLOCK.toString())) {
                purchasedItem(Item.ITEM_UNLOCK);
            } else if (purchase.getSku().equals(Item.ITEM_CONSUME.toString())) {
                // Consumable purchases are consumed right away instead of being recorded or
                // reported through purchaseSuccessed.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

        }
    };

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                // Only logs; finishing a consume does not touch preferences or call
                // purchaseSuccessed.
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (result.isFailure()) {
                    }
                    Log.d(TAG, "has finish consume");

                    if (purchase.getSku().equalsIgnoreCase(Item.ITEM_CONSUME.toString())) {
                        Log.d(TAG, "consumed");
                    }
                }
            };

    // We're being notified that data in the PlayStore has changed.
    // We react by re-querying inventory.
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        // Re-querying routes any new ad or unlock purchase back through mGotInventoryListener,
        // which records it.
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    public void onDestroy() {
        // The receiver is unregistered before the helper is disposed, and both fields are nulled
        // so pending callbacks return early.
        if (mBroadcastReceiver != null) {
            mainActivity.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Requires an exact match with PURCHASE_TOKEN; a null payload gives false because equals is
     * called on the constant.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        if (PURCHASE_TOKEN.equals(payload)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The activity must forward its results here so that a purchase flow started with RC_REQUEST
     * can finish; the return value tells whether the helper consumed the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A live inventory entry counts as purchased. Otherwise, even when an inventory exists but
     * lacks the item, the preference saved by purchasedItem is read. For example, code 1 with no
     * inventory returns true only if the preference under the ad id equals "true", ignoring case.
     */
    public boolean isItemPurchased(int item) {
        boolean adPurchased = false;
        Item iap = Item.itemWithNumber(item);
        if (iap.toNumber() == Item.ITEM_NONE.toNumber()) {
            return adPurchased;
        }

        if (mInventory != null && mInventory.hasPurchase(iap.toString())) {
            adPurchased = true;
        } else {
            // Fall back to the purchase state saved in preferences
            String purchase = PreferenceHelper.getValueFromPreference(mainActivity.getBaseContext(), iap.toString());
            if (purchase != null && purchase.equalsIgnoreCase("true")) {
                adPurchased = true;
            }
        }

        return adPurchased;
    }

    /**
     * Request code passed to launchPurchaseFlow, which handleActivityResult uses to recognize the
     * result.
     */
    private static final int RC_REQUEST = 10001;

    /**
     * Unknown codes map to ITEM_NONE and return before launching. Launch errors are logged and
     * swallowed, so the caller's only sign of failure is that purchaseSuccessed is never called.
     */
    public void purchaseItem(int item) {
        if (mHelper != null) {
            String payload = PURCHASE_TOKEN;
            try {
                Item iap = Item.itemWithNumber(item);
                if (iap.toNumber() == Item.ITEM_NONE.toNumber()) {
                    return;
                }
                mHelper.launchPurchaseFlow(mainActivity, iap.toString(), RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            } catch (Exception ex) {
                Log.e(TAG, "purchase ad " + ex.getMessage());
            }
        }
    }

    /**
     * With no inventory yet, this only starts a query, and that query's listener consumes the
     * consumable itself without using item. With an inventory, it consumes the named product if it
     * is owned with a valid payload.
     */
    public void restoreConsumeItem(String item) {
        if (mHelper != null) {
            if (mInventory == null) {
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception ex) {
                    Log.e(TAG, "query item error: " + ex.getMessage());
                }
            } else {
                try {
                    Purchase adPurchase = mInventory.getPurchase(item);
                    if (mHelper != null && adPurchase != null && verifyDeveloperPayload(adPurchase)) {
                        mHelper.consumeAsync(adPurchase, mConsumeFinishedListener);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "restore item error: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * The cached-inventory branch re-applies the ad and unlock items without payload checks. Each
     * call saves the same preference again and calls purchaseSuccessed again.
     */
    public void restorePurchases() {
        if (mHelper != null) {
            if (mInventory == null) {
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception ex) {
                    Log.e(TAG, "query item error: " + ex.getMessage());
                }
            } else {
                // Do we have the ads?
                if (mInventory.hasPurchase(Item.ITEM_AD.toString())) {
                    AdmobModule.sharedInstance().removeAd();
                    purchasedItem(Item.ITEM_AD);
                }
                if (mInventory.hasPurchase(Item.ITEM_UNLOCK.toString())) {
                    purchasedItem(Item.ITEM_UNLOCK);
                }
            }
        }
    }

    // Saves the purchased item and notifies the native side
    private void purchasedItem(Item item) {
        // The literal "true" is what isItemPurchased compares against, ignoring case.
        String value = "true";

        PreferenceHelper.saveKeyValueToPreference(mainActivity.getBaseContext(), item.toString(), value);

        // Reports the item number to native code, e.g. 2 for the unlock item.
        purchaseSuccessed(item.toNumber());
        Log.d(TAG, "purchasedItem: " + item.toString());
    }

    public static boolean isIAPAvailable() {
        return instance.isAvailable;
    }

    public static boolean isIAPItemPurchased(int iapItem) {
        return instance.isItemPurchased(iapItem);
    }

    /**
     * Ignored silently until setup has succeeded; iapRestorePurchases and iapRestoreConsumeItem
     * follow the same rule.
     */
    public static void iapPurchaseItem(int iapItem) {
        if (instance.isAvailable) {
            instance.purchaseItem(iapItem);
        }
    }

    public static void iapRestorePurchases() {
        if (instance.isAvailable) {
            instance.restorePurchases();
        }
    }

    public static void iapRestoreConsumeItem(String iapItem) {
        if (instance.isAvailable) {
            instance.restoreConsumeItem(iapItem);
        }
    }

    /**
     * Declared native, so a library that provides it must be loaded before any purchase is
     * recorded; otherwise the call throws UnsatisfiedLinkError.
     */
    public static native void purchaseSuccessed(int itemPurchase);
}
