/*
 * The Robolectric host that the tests and the README's run command share. It plays Android's
 * part: a new app process (the app's statics as a fresh process has them), the device's id, the
 * manifest's content providers. It launches activities, runs the main looper while the app's
 * threads work, and reports what a user would see, in order: each URL the WebView loads, each
 * dialog, toast and notification, each activity started, each preference saved, and the callbacks
 * that the ad stand-ins log. It can save a PNG of a screen.
 */
package com.solterio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.dalvetra.commonlibrary.CCfg;
import com.dalvetra.commonlibrary.constants.ConstantsPop;
import com.dalvetra.libadx.adx2.Adx2;
import com.dalvetra.libadx.adx2.BannerAd;
import com.dalvetra.libadx.adx2.InterstitialAd;
import com.dalvetra.libadx.adx2.rewardedad.adx.RewardedAdTypeKey;
import com.dalvetra.libadx.adx2.rewardedad.adx.RewardedAdTypeStore;
import com.google.firebase.FirebaseApp;
import com.tnkfactory.ad.pub.tracking.AdConfig;
import com.tnkfactory.ad.pub.ui.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

public final class Host {
    public static final String DEVICE_ID = "5e1f0a2b3c4d5e6f";
    /** Whether what happens is also printed (the run command). */
    public static boolean echoing;
    public static final List<String> urls = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> toasts = new ArrayList<>();
    public static final List<String> dialogs = new ArrayList<>();
    public static final List<Intent> started = new ArrayList<>();
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int toastCount, adLogCount;
    private static Map<String, ?> prefs = new HashMap<>();

    private Host() {
    }

    static void echo(String line) {
        if (echoing) {
            System.out.println(line);
        }
    }

    private static void event(String line) {
        events.add(line);
        echo(line);
    }

    static void recordUrl(String url) {
        urls.add(url);
        event("[webview] " + url);
    }

    /** A new app process on this device, with its providers started and the stand-in servers up. */
    public static Application boot() throws Exception {
        StubServers.start();
        StubServers.dataDir = StubServers.DATA;
        StubServers.routeDefaults();
        StubServers.requests.clear();
        TnkAdServer.events.clear();
        urls.clear();
        toasts.clear();
        dialogs.clear();
        started.clear();
        events.clear();
        seen.clear();
        toastCount = 0;
        adLogCount = 0;
        prefs = new HashMap<>();

        CCfg.shared().SetData(null);
        CCfg.shared().SetGlobalData(null);
        CCfg.shared().mFlag = "";
        ConstantsPop.EVENT_POP_ON = false;
        ConstantsPop.EVENT_SHOW = 0;
        Adx2.instance = null;
        BannerAd.instance = null;
        InterstitialAd.instance = null;
        RewardedAdTypeKey.instance = null;
        RewardedAdTypeStore.instance = null;
        PrefsStore.instance = null;
        AdConfig.current = null;
        WorkManagerImpl.setDelegate(null);
        FirebaseApp.clearInstancesForTest();

        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Android grants the manifest's install-time permissions.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The device has a mail app.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
        // The app runs in its own default process. The host starts WorkManager itself, running
        // each work on the thread that picks it up.
        ShadowApplication.setProcessName(app.getPackageName());
        // Runnable::run runs each work on the calling thread, unlike WorkManager's default
        // executor, which uses background threads.
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).setExecutor(Runnable::run).build());
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // WorkManager is already initialized above; the startup provider would initialize it
            // again, and a second WorkManager.initialize throws.
            if (provider.name.equals(InitializationProvider.class.getName())) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<ContentProvider> type = (Class<ContentProvider>) Class.forName(provider.name);
            Robolectric.setupContentProvider(type, provider.authority);
        }
        return app;
    }

    /** The launcher's intent, or, with a link, the intent that opens it. */
    public static Intent launcherIntent(Uri link) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(link);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        poll();
        return controller;
    }

    /** Launches the app from the given intent and runs it until the game's page is loaded. */
    public static <T extends Activity> ActivityController<T> startGame(Intent intent) throws ClassNotFoundException {
        ActivityController<T> controller = launch(intent);
        waitFor(() -> urls.stream().anyMatch(u -> u.contains("/www/index.html")), 30000);
        settle();
        return controller;
    }

    public static String lastUrl() {
        return urls.get(urls.size() - 1);
    }

    /** Hands a URL to the WebView's client, as the page does when it navigates. */
    public static boolean navigate(WebView webView, String url) {
        event("[page] " + url);
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        poll();
        return handled;
    }

    /** Runs the main looper until done holds, while the app's threads work. */
    public static void waitFor(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            step();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; so far: " + events);
            }
            sleep();
        }
    }

    /** Like waitFor, with the main looper's clock running too, so that posted delays come due. */
    public static void waitWithClock(BooleanSupplier done, long timeoutMillis) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        }, timeoutMillis);
    }

    /** Runs the main looper until nothing new has happened for half a second. */
    public static void settle() {
        int quiet = 0;
        int last = -1;
        while (quiet < 25) {
            step();
            // Quiet means no new event and no new server request. 25 quiet steps of 20 ms make the
            // half second.
            int now = events.size() + StubServers.requests.size();
            quiet = now == last ? quiet + 1 : 0;
            last = now;
            sleep();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idle();
        poll();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Records the toasts, dialogs, notifications and started activities that are new. */
    public static void poll() {
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> shown = shadowOf(app).getShownToasts();
        // toastCount and adLogCount carry over between polls, so each toast and each ADX log line
        // is recorded once.
        for (; toastCount < shown.size(); toastCount++) {
            Toast toast = shown.get(toastCount);
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null && toast.getView() != null) {
                text = texts(toast.getView());
            }
            toasts.add(text);
            event("[toast] " + text);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (seen.add(dialog)) {
                String text = texts(dialog.getWindow().getDecorView());
                dialogs.add(text);
                event("[dialog] " + text);
            }
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            if (seen.add(posted)) {
                Bundle extras = posted.extras;
                event("[notification] " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        List<ShadowLog.LogItem> adLog = ShadowLog.getLogsForTag("ADX");
        for (; adLogCount < adLog.size(); adLogCount++) {
            event("[ad] " + adLog.get(adLogCount).msg);
        }
        Map<String, ?> now = app.getSharedPreferences("pref", Context.MODE_PRIVATE).getAll();
        for (String key : new TreeSet<>(now.keySet())) {
            // Only keys that are new or have changed are reported; a removed key gives no event.
            if (!now.get(key).equals(prefs.get(key))) {
                event("[pref] " + key + "=" + now.get(key));
            }
        }
        prefs = new HashMap<>(now);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(intent);
            event("[activity] " + describe(intent));
        }
    }

    public static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction() == null ? "" : intent.getAction());
        if (intent.getComponent() != null) {
            text.append(' ').append(intent.getComponent().getClassName());
        }
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            text.append(" {");
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
            text.append(" }");
        }
        return text.toString().trim();
    }

    /** The first WebView under view, or null. */
    public static WebView findWebView(View view) {
        return find(view, WebView.class);
    }

    /** The first view of the given type under view (view itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first window of the given type added over activity (a popup, say), or null. */
    public static <T extends View> T window(Activity activity, Class<T> type) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (type.isInstance(window)) {
                return type.cast(window);
            }
        }
        return null;
    }

    /** The first TextView under view that shows text, or null. */
    public static TextView withText(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? (TextView) view : null;
    }

    /** The texts of the TextViews under view, joined with " | ". */
    public static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Saves what view shows as target/screens/name.png. */
    public static File screenshot(View view, String name) throws Exception {
        // A view that was never laid out is measured at 1080x1920 first, because createBitmap
        // throws on a zero width or height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        echo("[screen] " + file);
        return file;
    }
}
