/*
 * Stand-in for the maker's billing library. No store is reached and it answers unpaid: buy
 * completes nothing unless a test's own call to setPaidForTest has set it paid (tag "DoodleStore").
 */
package com.dm.doodlestorelibrary;

import android.app.Activity;
import android.util.Log;

public class DoodleStore {
    private static final String TAG = "DoodleStore";
    private static boolean paid;
    private final Goods[] goods;
    private Activity activity;

    public DoodleStore(String publicKey, Goods[] goods) {
        this.goods = goods;
    }

    /** Only a test calls this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "created with " + goods.length + " goods");
    }

    public void buy(Goods good) {
        if (activity == null || !paid) {
            Log.i(TAG, "not paid: " + good.getSku());
            return;
        }
        good.onPurchaseSuccess();
    }

    public void onResume() {
        Log.i(TAG, "resume");
    }

    public void onDestroy() {
        activity = null;
    }
}
