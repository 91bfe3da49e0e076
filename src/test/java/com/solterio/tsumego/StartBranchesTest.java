/*
 * Startup branch tests: before each launch the app's global cfg and app cfg are rewritten in a
 * per-test copy of the stub server's data, and the test then checks which path the start takes.
 * The possible paths are a maintenance notice, a store redirect, a web bundle or file download, or
 * loading index.html. Outcomes are read from Host's recorded dialogs, toasts, URLs and started
 * intents, from StubServers.requests, from files under filesDir/www and from the "pref"
 * preferences.
 */
package com.solterio.tsumego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.solterio.stubs.Host;
import com.solterio.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartBranchesTest {
    /**
     * Path of the cfg files below the data copy; StartTest shows them fetched over https from this
     * same host path.
     */
    private static final String CFG = "download.baduk-service.example/mobile/down_korea/service/cfg/";
    /**
     * Base URL put into FILE rows; downloads named there are served from the same host path in the
     * data copy.
     */
    private static final String FILES = "http://download.baduk-service.example/mobile/down_korea/service/service/files/";
    private Application app;
    private File data;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = Host.boot();
        // Each test gets its own copy of the server data, so setCfg edits and file deletions do
        // not leak into other tests.
        data = StubServers.useCopyOfData();
        prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /** Replaces the line of the app cfg (or the global cfg) that starts with /TAG. */
    private void setCfg(String file, String tag, String row) throws Exception {
        File cfg = new File(data, CFG + file);
        String text = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
        // (?m) lets ^ and $ match at every line, so each "/TAG ..." line is blanked, and then one
        // "/TAG row" line is appended at the end. For tag SERVICE_POSSIBLE and row "[1000]" the
        // file ends with "/SERVICE_POSSIBLE [1000]\n". A row containing "\n/FILE ..." therefore
        // adds two lines. The tag goes into the regex unescaped, so it must hold no regex
        // metacharacters.
        text = text.replaceAll("(?m)^/" + tag + " .*$", "") + "/" + tag + " " + row + "\n";
        Files.write(cfg.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private MainActivity launchAndWaitForDialog() throws Exception {
        MainActivity activity = Host.<MainActivity>launch(Host.launcherIntent(null)).get();
        // Waits until a showing AlertDialog has a positive button, so that pressOk has something
        // to click.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE) != null, 20000);
        Host.settle();
        return activity;
    }

    private void waitForGame() {
        Host.waitFor(() -> Host.urls.stream().anyMatch(u -> u.contains("index.html")), 20000);
        Host.settle();
    }

    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    @Test
    public void globalMaintenanceShowsItsTimesAndOkFinishes() throws Exception {
        // A SERVICE_POSSIBLE of [1000] in the global cfg makes the start stop at the maintenance
        // notice. The notice fills SERVER_MAINTENANCE with the date and time parts shown here.
        setCfg("MobileService_ts.cfg", "SERVICE_POSSIBLE", "[1000]");
        MainActivity activity = launchAndWaitForDialog();

        String message = app.getString(com.dalvetra.commonlibrary.R.string.SERVER_MAINTENANCE, "2026", "12", "14", "02", "00", "04:00");
        assertEquals("Server maintenance | " + message + " | OK", Host.dialogs.get(Host.dialogs.size() - 1));
        pressOk();
        assertTrue(activity.isFinishing());
        assertTrue(Host.urls.stream().noneMatch(u -> u.contains("index.html")));
        // The app cfg is never requested, so global maintenance ends the start before the second
        // fetch.
        assertTrue(StubServers.requests.stream().noneMatch(r -> r.contains("MobileService_ts_aos.cfg")));
    }

    @Test
    public void appMaintenanceWithoutATimeShowsTheBareNotice() throws Exception {
        // With a TIME that is not a time, the notice shows the literal text SERVER_MAINTENANCE,
        // not the formatted message. Here the maintenance flag sits in the app cfg.
        setCfg("MobileService_ts.cfg", "TIME", "[soon]");
        setCfg("MobileService_ts_aos.cfg", "SERVICE_POSSIBLE", "[1000]");
        launchAndWaitForDialog();

        assertTrue(Host.dialogs.contains("Server maintenance | SERVER_MAINTENANCE | OK"));
        assertTrue(Host.urls.stream().noneMatch(u -> u.contains("index.html")));
    }

    @Test
    public void aNewAppVersionSendsToTheStore() throws Exception {
        // 172 is above the 171 that an upgrade stores as APP_VERSION, so the start offers the
        // store instead of the game.
        setCfg("MobileService_ts_aos.cfg", "APP_VERSION", "[172]");
        MainActivity activity = launchAndWaitForDialog();

        assertTrue(Host.dialogs.contains(app.getString(com.dalvetra.commonlibrary.R.string.TITLE_NEW_VERSION) + " | "
                + app.getString(com.dalvetra.commonlibrary.R.string.MSG_NEW_VERSION) + " | OK"));
        pressOk();
        Intent store = Host.started.get(Host.started.size() - 1);
        assertEquals(Uri.parse("market://details?id=com.solterio.tsumego"), store.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerWebVersionIsDownloadedOnceAndStarted() throws Exception {
        // Storing WEB_VERSION 1 and APP_VERSION 171 skips both the first-install and the upgrade
        // unpack. The cfg's WEB_VERSION of 2 is then the only reason to download.
        prefs.edit().putInt("WEB_VERSION", 1).putInt("APP_VERSION", 171).commit();
        setCfg("MobileService_ts_aos.cfg", "WEB_VERSION", "[2]");
        // A file placed in the served TS directory must turn up as www/img/board.png once the
        // update is unpacked.
        File image = new File(data, "download.baduk-service.example/mobile/down_korea/service/service/files/TS/img/board.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        Host.launch(Host.launcherIntent(null));
        waitForGame();

        // The bundle must be fetched exactly once, with a ?t= query.
        assertEquals(1, StubServers.requests.stream().filter(r -> r.startsWith("GET https://download.baduk-service.example/mobile/down_korea/service/service/files/TS.zip?t=")).count());
        String page = new String(Files.readAllBytes(new File(app.getFilesDir(), "www/index.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("Tsumego (update)"));
        assertTrue(new File(app.getFilesDir(), "www/img/board.png").isFile());
        // The new web version is recorded only after the update is in place.
        assertEquals(2, prefs.getInt("WEB_VERSION", 0));
    }

    @Test
    public void aWebUpdateThatFailsToDownloadIsReported() throws Exception {
        prefs.edit().putInt("WEB_VERSION", 1).putInt("APP_VERSION", 171).commit();
        setCfg("MobileService_ts_aos.cfg", "WEB_VERSION", "[2]");
        File update = new File(data, "download.baduk-service.example/mobile/down_korea/service/service/files/TS");
        new File(update, "index.html").delete();
        // Removing the served TS directory makes the bundle download fail.
        update.delete();
        Host.launch(Host.launcherIntent(null));
        Host.waitFor(() -> Host.toasts.contains(app.getString(com.dalvetra.commonlibrary.R.string.ERROR_START_APP)), 20000);

        // WEB_VERSION stays 1 after the failure, and the game is not loaded.
        assertEquals(1, prefs.getInt("WEB_VERSION", 0));
        assertTrue(Host.urls.stream().noneMatch(u -> u.contains("index.html")));
    }

    @Test
    public void newerFilesAreFetchedIntoWwwAndRecorded() throws Exception {
        // A FILE row holds the name, the version, the download URL and a fourth field.
        setCfg("MobileService_ts_aos.cfg", "FILE", "[problems.json][3][" + FILES + "problems.json][1]");
        Host.launch(Host.launcherIntent(null));
        waitForGame();

        // The progress dialog must appear exactly once, as SYSTEM_APP_FILE_UPDATE_START | 1/1 |
        // 100%. The list of dialogs is the failure message.
        assertEquals(Host.dialogs.toString(), 1, Host.dialogs.stream().filter(d -> d.equals(app.getString(com.dalvetra.commonlibrary.R.string.SYSTEM_APP_FILE_UPDATE_START) + " | 1/1 | 100%")).count());
        assertTrue(new File(app.getFilesDir(), "www/problems.json").isFile());
        // The file's version 3 is recorded as 1000003 under FILE_ plus the file name.
        assertEquals(1000003, prefs.getInt("FILE_problems.json", 0));
    }

    @Test
    public void aFileThatFailsToDownloadIsReportedAndShortRowsAreSkipped() throws Exception {
        // The embedded "\n/FILE" appends a second FILE row that has only two fields. That row must
        // be skipped without any request, while the first points to a file that does not exist.
        setCfg("MobileService_ts_aos.cfg", "FILE", "[missing.json][1][" + FILES + "missing.json][1]\n/FILE [short.json][1]");
        Host.launch(Host.launcherIntent(null));
        Host.waitFor(() -> Host.toasts.stream().anyMatch(t -> t.startsWith("update failed.")), 20000);

        assertTrue(Host.toasts.contains("missing.json update failed.(1)"));
        assertFalse(new File(app.getFilesDir(), "www/short.json").exists());
        assertTrue(StubServers.requests.stream().noneMatch(r -> r.contains("short.json")));
        // The default 0 comes back, so the failed file's version was not recorded.
        assertEquals(0, prefs.getInt("FILE_missing.json", 0));
    }

    @Test
    public void aFirstInstallThatCannotUnpackIsReported() throws Exception {
        // An empty file named www stands where the game folder must go, so unpacking the bundled
        // game fails.
        Files.write(new File(app.getFilesDir(), "www").toPath(), new byte[0]);
        Host.launch(Host.launcherIntent(null));
        Host.waitFor(() -> Host.toasts.contains(app.getString(com.dalvetra.commonlibrary.R.string.ERROR_START_APP)), 20000);

        assertTrue(Host.urls.stream().noneMatch(u -> u.contains("index.html")));
    }

    @Test
    public void anAppUpgradeUnpacksTheBundledGameAgain() throws Exception {
        // An APP_VERSION of 170, below 171, makes the start unpack the bundled game again over the
        // old page and then store 171.
        prefs.edit().putInt("WEB_VERSION", 1).putInt("APP_VERSION", 170).commit();
        File page = new File(app.getFilesDir(), "www/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Host.launch(Host.launcherIntent(null));
        waitForGame();

        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("<h1>Tsumego</h1>"));
        assertEquals(171, prefs.getInt("APP_VERSION", 0));
    }
}
