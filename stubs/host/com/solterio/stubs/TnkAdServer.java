/*
 * Part of the stand-in servers: the Tnk ad server (https://ads.tnk.example/pub/rpc, the manifest's
 * tnk_ad_server_url). It speaks RpcClient's framing (TnkRpc) and answers each call:
 * - requestAd [placement, adType, orientation]: the ad from stubs/data/tnk/placements/<placement>.json,
 *   a JSON array of rows keyed by the names the SDK asks for (row 0 the response, then the
 *   candidates); an object value goes as JSON text, an array of objects as a table. A placement
 *   with no file gets result E1; a file holding {"error": text} gets an error reply (p 11).
 * - the impression call [title, package]: recorded.
 * - the event call [title, package, code, details]: recorded; code 100 (the video watched to the
 *   end) is answered with the verify code: 0 when that ad's impression was recorded, else -1.
 * GET /pub/track and /pub/click, where the ads' tracking URLs point, are recorded too.
 */
package com.solterio.stubs;

import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class TnkAdServer {
    static final String IMPRESSION = "d66a0e95ec428242fe6f76462dea3cbf84";
    static final String EVENT = "d66a0e95ec42825dfa7b614c1df638a086df17102b4b";
    /** What the server received: "impression <title>", "event <code> <title>", "track <query>", "click <query>". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private TnkAdServer() {
    }

    static void route() {
        StubServers.routeBinary("/pub/rpc", TnkAdServer::call);
        StubServers.route("/pub/track", query -> record("track " + new TreeMap<>(query)));
        StubServers.route("/pub/click", query -> record("click " + new TreeMap<>(query)));
    }

    private static String record(String event) {
        events.add(event);
        Host.echo("[tnk server] " + event);
        return "";
    }

    private static byte[] call(byte[] body) throws Exception {
        TnkRpc.Call call = TnkRpc.read(body);
        String method = String.valueOf(call.headers.get("m"));
        List<Object> args = call.blocks.subList(1, call.blocks.size());
        if (method.equals("requestAd")) {
            return placement(String.valueOf(args.get(0)));
        }
        if (method.equals(IMPRESSION)) {
            record("impression " + args.get(0));
            return TnkRpc.write(1, null);
        }
        if (method.equals(EVENT)) {
            int code = ((Number) args.get(2)).intValue();
            record("event " + code + " " + args.get(0));
            return TnkRpc.write(1, code == 100 ? (events.contains("impression " + args.get(0)) ? 0 : -1) : null);
        }
        return TnkRpc.write(11, "unknown method " + method);
    }

    private static byte[] placement(String placementId) throws Exception {
        record("requestAd " + placementId);
        File file = new File(StubServers.dataDir, "tnk/placements/" + placementId + ".json");
        if (!file.isFile()) {
            ValueObject refused = new ValueObject();
            refused.set("d47d15a9ea55", "E1");
            return TnkRpc.write(1, refused);
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return TnkRpc.write(11, new JSONObject(text).getString("error"));
        }
        return TnkRpc.write(1, table(new JSONArray(text)));
    }

    private static ValueObject table(JSONArray rows) throws Exception {
        ValueObject table = new ValueObject();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Map<String, Object> values = new HashMap<>();
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, value(row.get(key)));
            }
            table.add(values);
        }
        return table;
    }

    private static Object value(Object json) throws Exception {
        if (json instanceof JSONObject) {
            return json.toString();
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            if (array.length() > 0 && array.get(0) instanceof JSONObject) {
                return table(array);
            }
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
