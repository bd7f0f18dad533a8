// Stand-in for Play billing's helper (not served by any registry here). The store answers unpaid:
// a purchase flow starts the store's purchase screen for result, and only an OK answer to it that
// carries the purchase data (RESPONSE_INAPP_PURCHASE_DATA: productId, developerPayload) buys
// anything. The store keeps what was bought, in this device's "iab_store" preferences, for later
// inventory queries; consuming removes it. No signature is checked: the app has no key.
package com.app.iaputil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;

import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final SharedPreferences store;
    private int mRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        store = ctx.getApplicationContext().getSharedPreferences("iab_store", Context.MODE_PRIVATE);
    }

    /**
     * Reports success at once on the calling thread, whereas Play billing's IabHelper binds to the
     * billing service and reports only when it answers.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Answers synchronously from the preferences, whereas the real helper queries the service on a
     * background thread and posts the result.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        try {
            for (Map.Entry<String, ?> owned : store.getAll().entrySet()) {
                inventory.purchases.put(owned.getKey(), new Purchase((String) owned.getValue()));
            }
        } catch (JSONException e) {
            listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, e.getMessage()), null);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Starts a plain intent with startActivityForResult, whereas the real helper asks the
        // service for a buy intent and starts its IntentSender.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_PURCHASE)
                .putExtra("sku", sku)
                .putExtra("developerPayload", extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }
        mRequestCode = -1;
        String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode != Activity.RESULT_OK || json == null) {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(json);
            store.edit().putString(purchase.getSku(), json).commit();
            mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, e.getMessage()), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (!store.contains(purchase.getSku())) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
            return;
        }
        store.edit().remove(purchase.getSku()).commit();
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
    }

    public void dispose() {
        mRequestCode = -1;
        mPurchaseListener = null;
    }
}
