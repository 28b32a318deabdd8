/*
 * Stand-in for the store's in-app billing service (Google Play billing), which can't be had here.
 * It knows the response codes and answers every query and purchase as unpaid: no purchase is ever
 * owned, and a purchase flow ends with "billing unavailable".
 */
package selfie.photo.editor.billing;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String SKU_PRO = "pro_version";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String[] RESPONSES = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context) {
    }

    public static String getResponseDesc(int code) {
        if (code < 0 || code >= RESPONSES.length) {
            return code + ":Unknown";
        }
        return RESPONSES[code];
    }

    /** The user's purchases: none, the stand-in answers unpaid. */
    public Inventory queryInventory() {
        return new Inventory();
    }

    public void launchPurchaseFlow(Activity activity, String sku, OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null), null);
    }
}
