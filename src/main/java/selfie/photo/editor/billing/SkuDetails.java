/*
 * Parses one product's JSON into its product id and price string. It keeps the raw JSON so
 * toString can show it.
 */
package selfie.photo.editor.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String productId;
    private final String price;
    private final String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.json = jsonSkuDetails;
        // Malformed JSON throws JSONException from the constructor. A missing field does not fail;
        // it reads as optString's default.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        o.optString("type");
        price = o.optString("price");
        o.optLong("price_amount_micros");
        o.optString("price_currency_code");
        o.optString("title");
        o.optString("description");
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
