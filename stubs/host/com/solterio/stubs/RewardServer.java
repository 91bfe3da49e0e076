/*
 * Part of the stand-in servers: the rewarded-ad endpoints. setStoreReward and setKeyReward check
 * the gCustom token (AES as the app's AESCipher makes it, of "adNum^K^S^gTime") against K, S and
 * gTime, refuse a token that does not match (code 3000), and count the rewards per user and KST
 * day; getStoreReward reports the store rewards left today, the count so far and the last one's
 * time. A store reward is refused 5 minutes after the last (code 1000) and past 5 a day (code
 * 2000); key rewards stop past 10 a day.
 */
package com.solterio.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class RewardServer {
    static final int STORE_PER_DAY = 5;
    static final int KEYS_PER_DAY = 10;
    static final long STORE_GAP_MILLIS = 5 * 60 * 1000;
    // The secret that the app's AESCipher shares with this server.
    private static final byte[] KEY = "dalvetraTsumego1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "solterioGoIvSalt".getBytes(StandardCharsets.UTF_8);
    /** "store" or "key" + user -> times of the rewards given */
    private final Map<String, List<Long>> rewards = new ConcurrentHashMap<>();

    void route() {
        StubServers.route("/client/mobile/adxtsumego/getStoreReward.php", this::storeStatus);
        StubServers.route("/client/mobile/adxtsumego/setStoreReward.php", form -> earn("1", "store", STORE_PER_DAY, form));
        StubServers.route("/client/mobile/adxtsumego/setKeyReward.php", form -> earn("3", "key", KEYS_PER_DAY, form));
    }

    private static SimpleDateFormat kst(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return format;
    }

    private List<Long> today(String kind, String user) {
        String day = kst("yyyyMMdd").format(new Date());
        List<Long> times = rewards.computeIfAbsent(kind + ":" + user, k -> new ArrayList<>());
        synchronized (times) {
            times.removeIf(t -> !kst("yyyyMMdd").format(new Date(t)).equals(day));
            return new ArrayList<>(times);
        }
    }

    private String storeStatus(Map<String, String> query) throws JSONException {
        String user = query.getOrDefault("gkey", "") + "^" + query.getOrDefault("gscode", "");
        List<Long> times = today("store", user);
        long last = times.isEmpty() ? 0 : times.get(times.size() - 1);
        String code = storeCode(times, last);
        return new JSONObject().put("result", code.equals("0000")).put("code", code).put("key", query.getOrDefault("gkey", ""))
                .put("remain", STORE_PER_DAY - times.size()).put("total", times.size())
                .put("lasttime", last == 0 ? "" : kst("yyyy-MM-dd HH:mm:ss").format(new Date(last))).toString();
    }

    private static String storeCode(List<Long> times, long last) {
        if (times.size() >= STORE_PER_DAY) {
            return "2000";
        }
        return last > 0 && System.currentTimeMillis() - last < STORE_GAP_MILLIS ? "1000" : "0000";
    }

    private String earn(String adNum, String kind, int perDay, Map<String, String> query) throws JSONException {
        String k = query.getOrDefault("K", ""), s = query.getOrDefault("S", ""), time = query.getOrDefault("gTime", "");
        String code;
        if (!(adNum + "^" + k + "^" + s + "^" + time).equals(decrypt(query.getOrDefault("gCustom", "")))) {
            code = "3000";
        } else {
            List<Long> times = today(kind, k + "^" + s);
            code = kind.equals("store") ? storeCode(times, times.isEmpty() ? 0 : times.get(times.size() - 1))
                    : times.size() >= perDay ? "2000" : "0000";
            if (code.equals("0000")) {
                List<Long> all = rewards.get(kind + ":" + k + "^" + s);
                synchronized (all) {
                    all.add(System.currentTimeMillis());
                }
            }
        }
        return new JSONObject().put("result", code.equals("0000")).put("code", code).toString();
    }

    private static String decrypt(String token) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
