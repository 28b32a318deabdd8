/*
 * Holds the product details and purchases from a store query, each in a map keyed by SKU. A later
 * add with the same SKU replaces the earlier entry.
 */
package selfie.photo.editor.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetailsMap;
    Map<String, Purchase> purchaseMap;

    Inventory() {
        skuDetailsMap = new HashMap<>();
        purchaseMap = new HashMap<>();
    }

    /**
     * Scans only the purchases, not the product details. It returns the SKUs whose item type
     * equals the given type, and returns an empty list when none match.
     */
    List<String> getSkusByType(String type) {
        List<String> subscriptions = new ArrayList<>();
        for (Purchase purchase : purchaseMap.values()) {
            if (purchase.getItemType().equals(type)) {
                subscriptions.add(purchase.getSku());
            }
        }
        return subscriptions;
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }


    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getProductId(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
