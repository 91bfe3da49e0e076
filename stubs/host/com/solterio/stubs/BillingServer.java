/*
 * Part of the stand-in servers: purchase verification (POST
 * https://util.billing-server.example/inapp/inappVerify_app.php with packageName, productId,
 * purchaseToken, user_id, scode). As a billing stand-in it answers unpaid: a token that no test
 * recorded as sold for that product gets {"Result":1}. A token that a test's own call to sold()
 * recorded verifies with {"Result":0} the first time, and gets {"Result":4} when it is used again;
 * a request without a token or product gets {"Result":3}. The run command never calls sold().
 */
package com.solterio.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingServer implements StubServers.Endpoint {
    /** purchase token -> productId, as tests sold them */
    private static final Map<String, String> sold = new ConcurrentHashMap<>();
    /** purchase token -> "user_id/scode/productId" */
    private final Map<String, String> purchases = new ConcurrentHashMap<>();

    BillingServer() {
        // sold is static, so a new server forgets the sales that earlier tests recorded.
        sold.clear();
    }

    /** Records token as sold for productId, as Google Play would after a purchase; for tests only. */
    public static void sold(String token, String productId) {
        sold.put(token, productId);
    }

    @Override
    public String answer(Map<String, String> form) {
        String token = form.getOrDefault("purchaseToken", "");
        String product = form.getOrDefault("productId", "");
        if (token.isEmpty() || product.isEmpty()) {
            return "{\"Result\":3}";
        }
        if (!product.equals(sold.get(token))) {
            return "{\"Result\":1}";
        }
        String owner = form.getOrDefault("user_id", "") + "/" + form.getOrDefault("scode", "") + "/" + product;
        return purchases.putIfAbsent(token, owner) == null ? "{\"Result\":0}" : "{\"Result\":4}";
    }
}
