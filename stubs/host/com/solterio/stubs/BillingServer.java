/*
 * Part of the stand-in servers: purchase verification (POST
 * https://util.billing-server.example/inapp/inappVerify_app.php with packageName, productId,
 * purchaseToken, user_id, scode). It records each purchase token with its user and product and
 * answers {"Result":0} the first time; a token it has already seen gets {"Result":4}, a request
 * without a token or product {"Result":3}. Purchases are not checked with Google Play.
 */
package com.solterio.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BillingServer implements StubServers.Endpoint {
    /** purchase token -> "user_id/scode/productId" */
    private final Map<String, String> purchases = new ConcurrentHashMap<>();

    @Override
    public String answer(Map<String, String> form) {
        String token = form.getOrDefault("purchaseToken", "");
        String product = form.getOrDefault("productId", "");
        if (token.isEmpty() || product.isEmpty()) {
            return "{\"Result\":3}";
        }
        String owner = form.getOrDefault("user_id", "") + "/" + form.getOrDefault("scode", "") + "/" + product;
        return purchases.putIfAbsent(token, owner) == null ? "{\"Result\":0}" : "{\"Result\":4}";
    }
}
