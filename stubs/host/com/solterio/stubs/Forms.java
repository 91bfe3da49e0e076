/*
 * Part of the stand-in servers: reads a query string or a form body. The app's POST bodies are
 * not URL-encoded (RequestHttpURLConnection), so their values are taken as sent.
 */
package com.solterio.stubs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Forms {
    private Forms() {
    }

    static Map<String, String> parse(String text, boolean encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                map.put(encoded ? decode(key) : key, encoded ? decode(value) : value);
            }
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
