package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for Google Play in-app billing, which can't run here (no store, no payment). It answers
 * unpaid: nothing is owned and a purchase does not go through. Only a test's own call to
 * setPurchased records a paid item.
 */
public class InAppBilling {

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(String sku, boolean purchased);
    }

    private static final Set<String> purchasedSkus = new HashSet<String>();

    public InAppBilling(Context context) {
    }

    public boolean isPurchased(String sku) {
        return purchasedSkus.contains(sku);
    }

    /**
     * The purchase flow ends at once with whatever the store holds for the item.
     */
    public void purchase(Activity activity, String sku, OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(sku, isPurchased(sku));
    }

    /**
     * For tests only: the store's record of a paid (or refunded) item.
     */
    public static void setPurchased(String sku, boolean purchased) {
        if (purchased) {
            purchasedSkus.add(sku);
        } else {
            purchasedSkus.remove(sku);
        }
    }
}
