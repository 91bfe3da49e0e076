/*
 * Part of the stand-in servers: the sign-in token exchange (POST
 * https://server.example/deadlive/sns/oauth.html with id_token, MID, SCODE, NCODE). The token is
 * an ID token (a JWT); the account is keyed by the sign-in code and the token's subject, made on
 * first sight with its own MID and password, and answered as {errCode, MID, UPW, SCODE}. An empty
 * token gets errCode 2, a token whose subject cannot be read errCode 1. Signatures are not checked.
 */
package com.solterio.stubs;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SignInServer implements StubServers.Endpoint {
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    @Override
    public String answer(Map<String, String> form) throws Exception {
        String token = URLDecoder.decode(form.getOrDefault("id_token", ""), StandardCharsets.UTF_8);
        String scode = form.getOrDefault("SCODE", "");
        JSONObject reply = new JSONObject();
        if (token.isEmpty()) {
            return reply.put("errCode", 2).toString();
        }
        String subject;
        try {
            String[] parts = token.split("\\.");
            subject = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getString("sub");
        } catch (Exception e) {
            return reply.put("errCode", 1).toString();
        }
        String[] account = accounts.computeIfAbsent(scode + ":" + subject,
                key -> new String[] {"M" + (100000 + accounts.size()), Long.toHexString(random.nextLong())});
        return reply.put("errCode", 0).put("MID", account[0]).put("UPW", account[1]).put("SCODE", scode).toString();
    }
}
