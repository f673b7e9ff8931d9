// Stand-in for the app stores' product catalogue (Google Play, AppCoins): the config's "storeProducts".
package com.belrevex.oversea.model;

import android.content.Context;
import android.util.Log;

import com.access.platform.library.AccessConfigMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads {@code storeProducts} ({productId, price in cents, currency, title}) from the app's
 * assets/access_config.json, the file the platform stand-in loads.
 */
public final class StoreCatalog {

    /** One store product. */
    public static final class Product {
        public final String id;
        public final long cents;
        public final String currency;
        public final String title;

        Product(String id, long cents, String currency, String title) {
            this.id = id;
            this.cents = cents;
            this.currency = currency;
            this.title = title;
        }

        /** The price as the store shows it, e.g. "$1.99"; "1.99 XYZ" for a currency Java does not know. */
        public String priceTag() {
            try {
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                format.setCurrency(Currency.getInstance(currency));
                return format.format(cents / 100.0);
            } catch (IllegalArgumentException e) {
                return String.format(Locale.US, "%.2f %s", cents / 100.0, currency);
            }
        }
    }

    private StoreCatalog() {
    }

    /** The products by id, in config order; empty when the config or its list is missing or unreadable. */
    public static Map<String, Product> load(Context context) {
        Map<String, Product> products = new LinkedHashMap<>();
        try (InputStream in = context.getAssets().open(AccessConfigMgr.CONFIG)) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("storeProducts");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                String id = p.getString("productId");
                products.put(id, new Product(id, p.getLong("price"), p.getString("currency"), p.optString("title", id)));
            }
        } catch (IOException | JSONException e) {
            Log.w("StoreCatalog", "no store products: " + e.getMessage());
        }
        return products;
    }
}
