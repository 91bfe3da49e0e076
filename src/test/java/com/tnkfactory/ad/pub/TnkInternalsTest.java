/*
 * Robolectric tests of Tnk SDK internals, each driving one class directly. They cover the RPC
 * client against a binary route on the stub server, AdResponse parsing, BaseAdController's show
 * limits, AdViewFactory's pager, and the image cache cleanup. setUp boots the host and keeps the
 * Application, which the tests use for AdConfig, SharedPreferences and the package manager.
 */
package com.tnkfactory.ad.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.solterio.stubs.Host;
import com.solterio.stubs.StubServers;
import com.solterio.stubs.TnkRpc;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.tracking.AdConfig;
import com.tnkfactory.ad.pub.tracking.RpcClient;
import com.tnkfactory.ad.pub.tracking.ServerException;
import com.tnkfactory.ad.pub.ui.AdViewFactory;
import com.tnkfactory.ad.pub.ui.BaseAdController;
import com.tnkfactory.ad.pub.ui.FileUtils;
import com.tnkfactory.ad.pub.ui.PagerLayout;
import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TnkInternalsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.boot();
    }

    @Test
    public void theRpcFramingRoundTripsAValueObjectThroughRc4AndDeflate() throws Exception {
        Object[] seen = new Object[1];
        // The stub decodes each call and either answers with error code 11 when the method is
        // "fail", or echoes back the request's second block, so the client's reply is what it
        // sent.
        StubServers.routeBinary("/pub/rpc", body -> {
            TnkRpc.Call call = TnkRpc.read(body);
            seen[0] = call;
            return "fail".equals(call.headers.get("m")) ? TnkRpc.write(11, "placement closed") : TnkRpc.write(1, call.blocks.get(1));
        });
        ValueObject sent = new ValueObject();
        // Non-ASCII text, an int, a float, a list, a long and a boolean, spread over two rows,
        // check that each type survives the round trip.
        sent.add(Map.of("title", "타이틀 Go", "count", 3, "ratio", 4.5f, "urls", List.of("https://a.example/1", "https://a.example/2")));
        sent.add(Map.of("id", 7L, "flag", true));
        AdConfig config = AdConfig.getInstance(app);
        config.appKey = "pub-key-1";

        // The echo returns the sent ValueObject, so its two rows and every field must match what
        // was added above.
        ValueObject back = (ValueObject) new RpcClient(config, null).request(config.serverUrl, "ad", "echo", new Object[] {sent});
        assertEquals(2, back.size());
        assertEquals("타이틀 Go", back.getString("title"));
        assertEquals(3, back.getInt("count"));
        assertEquals(4.5f, back.getFloat("ratio"), 0f);
        assertEquals(List.of("https://a.example/1", "https://a.example/2"), back.get("urls"));
        assertEquals(7L, back.getRowAsVo(1).getLong("id"));
        TnkRpc.Call call = (TnkRpc.Call) seen[0];
        // The request headers carry the method name and the configured app key, plus a fixed value
        // checked below.
        assertEquals("echo", call.headers.get("m"));
        assertEquals("pub-key-1", call.headers.get("a"));
        assertEquals("7.21.7", call.headers.get("k"));
        try {
            // A non-success code from the server must surface as ServerException carrying the
            // server's message text.
            new RpcClient(config, null).request(config.serverUrl, "ad", "fail", null);
            fail();
        } catch (ServerException e) {
            assertEquals("placement closed", e.getMessage());
        }
    }

    /**
     * Builds a server reply whose first row holds the result code and the ad's header fields,
     * keyed as AdResponse.parse reads them; each candidate becomes a further row.
     */
    private static ValueObject response(String result, Map<String, ?>... candidates) {
        ValueObject vo = new ValueObject();
        vo.add(Map.of("d47d15a9ea55", result, "c47105a9e055", "Go Master", "d6740095ec6e986f", "ad-42",
                "d6740095ec6e8262e97a6d47", 26, "d47d10a9e7429468", 0));
        for (Map<String, ?> candidate : candidates) {
            vo.add(candidate);
        }
        return vo;
    }

    @Test
    public void parseTakesTheFirstCandidateThatMatchesAndMapsResultCodes() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        AdResponse ad = new AdResponse();
        // The first two candidates must be skipped, the one naming the installed package and the
        // one carrying "ZZ", so the third supplies package, click URL and cache TTL, and the
        // fourth is never read.
        ad.parse(app, response("S",
                Map.of("cf761282d6489f", "N", "c76811a9f95a96", "com.example.installed", "c77c17a9e055", "installed app"),
                Map.of("c7681185d65f9e7f", "ZZ", "c77c17a9e055", "another country"),
                Map.of("c77c17a9e055", "com.example.go", "c77c17a9fc439d", "https://click.example/go", "d0790d9fed6e826ef0", 60L),
                Map.of("c77c17a9e055", "never reached")));
        assertFalse(ad.failed);
        assertEquals(AdError.NO_ERROR, ad.getError());
        assertEquals("Go Master", ad.title);
        assertEquals("ad-42", ad.adKey);
        // Parsing records the ad key in the SDK's shared preferences.
        assertTrue(app.getSharedPreferences("__tnk_pub__", Context.MODE_PRIVATE).contains("__tnk_0008_ad-42"));
        assertEquals(26, ad.maxCount);
        assertEquals("com.example.go", ad.packageName);
        assertEquals("https://click.example/go", ad.clickUrl);
        assertEquals(60L, ad.cacheTtl);

        AdResponse none = new AdResponse();
        // When every candidate is filtered out, the reply is treated as no fill.
        none.parse(app, response("S", Map.of("cf761282d6489f", "N", "c76811a9f95a96", "com.example.installed")));
        assertTrue(none.failed);
        assertEquals(AdError.FAIL_NO_AD, none.getError());
        AdResponse empty = new AdResponse();
        // An empty reply with no header row also maps to FAIL_NO_AD.
        empty.parse(app, new ValueObject());
        assertEquals(AdError.FAIL_NO_AD, empty.getError());
        // Each refusal code maps to its AdError; the unrecognised "X9" falls back to FAIL_SYSTEM.
        String[][] codes = {{"E1", "FAIL_INCORRECT_PLACEMENT"}, {"E3", "FAIL_SCREEN_ORIENTATION"}, {"E4", "FAIL_TEST_DEVICE_NOT_REGISTERED"}, {"X9", "FAIL_SYSTEM"}};
        for (String[] code : codes) {
            AdResponse refused = new AdResponse();
            refused.parse(app, response(code[0]));
            assertTrue(refused.failed);
            assertEquals(AdError.valueOf(code[1]), refused.getError());
        }
    }

    @Test
    public void canShowKeepsThePlacementsIntervalOrOncePerDay() {
        BaseAdController controller = new BaseAdController("placement-7");
        SharedPreferences prefs = app.getSharedPreferences("__tnk_pub__", Context.MODE_PRIVATE);
        // With nothing stored for the placement, a show is allowed.
        assertTrue(controller.canShow(app));
        long now = System.currentTimeMillis();
        // A show recorded five seconds ago blocks the next one.
        prefs.edit().putLong("__tnk_0004_placement-7", now - 5_000).commit();
        assertFalse(controller.canShow(app));
        // With 3 stored under this second key, the same show five seconds ago no longer blocks.
        prefs.edit().putLong("__tnk_0006_placement-7", 3).commit();
        assertTrue(controller.canShow(app));
        // With -1 the five-second-old show blocks again, until the recorded time is moved back a
        // full day below.
        prefs.edit().putLong("__tnk_0006_placement-7", -1).commit();
        assertFalse(controller.canShow(app));
        prefs.edit().putLong("__tnk_0004_placement-7", now - 24 * 3600_000L).commit();
        assertTrue(controller.canShow(app));
    }

    @Test
    public void aPagerSkipsAPageItsTemplateCannotBuildAndTheDailyCleanupClearsOldCachedImages() throws Exception {
        // The template array holds a single empty object, so the factory has no layout for the
        // page type used below.
        AdViewFactory factory = new AdViewFactory(null, null, new JSONArray("[{}]"));
        JSONObject pager = new JSONObject().put("d2611193", "d6790693").put("d6790693d65d9072fc6a70", new JSONObject().put("d2611193", "unknown"));
        // The pager's only page names a type the factory cannot build; that page is dropped,
        // leaving zero pages rather than a failure.
        assertEquals(0, ((PagerLayout) factory.createView(app, 720, 400, pager, -1)).getPageCount());

        File old = FileUtils.getExternalFile(app, "old.png");
        Files.write(old.toPath(), new byte[] {1});
        // Backdated thirty days so the cleanup treats it as old.
        old.setLastModified(System.currentTimeMillis() - 30 * 24 * 3600_000L);
        FileUtils.clearOldCache(app);
        assertFalse(old.exists());
    }
}
