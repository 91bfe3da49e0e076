/*
 * Tests the normal start path: the bundled game is unpacked into www, both cfg files are fetched,
 * and index.html is loaded with query parameters built from the device, the preferences and the
 * stored sign-in. A last test shows that a global cfg that cannot be fetched ends the start at an
 * error dialog.
 */
package com.solterio.tsumego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.solterio.stubs.Host;
import com.solterio.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String CFG = "download.baduk-service.example/mobile/down_korea/service/cfg/";
    /**
     * Returns the first index.html URL Host recorded; get() throws if the game page never loaded.
     */
    static Uri startGame() throws Exception {
        Host.startGame(Host.launcherIntent(null));
        return Uri.parse(Host.urls.stream().filter(u -> u.contains("index.html")).findFirst().get());
    }

    @Test
    public void startUnpacksTheBundledGameAndLoadsItWithItsParameters() throws Exception {
        Application app = Host.boot();
        Uri start = startGame();

        assertTrue(new File(app.getFilesDir(), "www/index.html").isFile());
        assertEquals("1111", start.getQueryParameter("FLAG"));
        assertEquals("3", start.getQueryParameter("ADGAP"));
        assertEquals("com.solterio.tsumego", start.getQueryParameter("WF"));
        assertTrue(start.getQueryParameter("DI").startsWith("phone,"));
        // With no sign-in stored, APPKEY is the device id and UPW is left out of the URL.
        assertEquals(Host.DEVICE_ID, start.getQueryParameter("APPKEY"));
        assertEquals(null, start.getQueryParameter("UPW"));
        SharedPreferences prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // A first start records web version 1 and sets SCODE to "12".
        assertEquals(1, prefs.getInt("WEB_VERSION", 0));
        assertEquals("12", prefs.getString("SCODE", ""));
        // Both cfg fetches carry a ?t= query, the global cfg's as well as the app cfg's.
        assertTrue(StubServers.requests.stream().anyMatch(r -> r.startsWith("GET https://" + CFG + "MobileService_ts.cfg?t=")));
        assertTrue(StubServers.requests.stream().anyMatch(r -> r.startsWith("GET https://" + CFG + "MobileService_ts_aos.cfg?t=")));
    }

    @Test
    public void aStoredSignInGoesWithTheStartUrl() throws Exception {
        Application app = Host.boot();
        // A stored UPW and SCODE are passed to the game, while APPKEY remains the device id.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("UPW", "pw-7").putString("SCODE", "6").commit();
        Uri start = startGame();

        assertEquals(Host.DEVICE_ID, start.getQueryParameter("APPKEY"));
        assertEquals("pw-7", start.getQueryParameter("UPW"));
        assertEquals("6", start.getQueryParameter("SCODE"));
    }

    @Test
    public void aConfigThatCannotBeFetchedShowsTheErrorDialog() throws Exception {
        Application app = Host.boot();
        // Deleting the global cfg from the data copy makes its fetch fail. The dialog then names
        // it "(Integration cfg)" and offers only Close.
        new File(StubServers.useCopyOfData(), CFG + "MobileService_ts.cfg").delete();
        Host.launch(Host.launcherIntent(null));
        Host.waitFor(() -> Host.dialogs.stream().anyMatch(d -> d.contains("(Integration cfg)")), 20000);

        assertTrue(Host.dialogs.contains(app.getString(R.string.app_name) + " | "
                + app.getString(com.dalvetra.commonlibrary.R.string.ERR_CONFIG_DOWNLOAD) + "(Integration cfg) | Close"));
        assertTrue(Host.urls.stream().noneMatch(u -> u.contains("index.html")));
    }
}
