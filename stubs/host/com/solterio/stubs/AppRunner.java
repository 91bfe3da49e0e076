/*
 * The README's run command (mvn test -Dtest=AppRunner -Drun.args="..."): it starts the stand-in
 * servers and launches the app from its launcher intent under Robolectric, then plays the page's
 * part. Each solterio:// argument is handed, in order, to the main WebView's client; a
 * tygemtsumego:// argument becomes the launch intent's data. It prints each URL the WebView loads,
 * each dialog, toast and notification, and each activity started with its extras; each started
 * activity of the app is launched too, and a PNG of every screen is saved under target/screens.
 */
package com.solterio.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.dalvetra.commonlibrary.BaseMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private final Set<Dialog> shotDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    private int launched;

    @Test
    public void run() throws Exception {
        Host.echoing = true;
        Uri link = null;
        List<String> pageUrls = new ArrayList<>();
        for (String arg : System.getProperty("run.args", "").trim().split("\\s+")) {
            if (arg.startsWith("tygemtsumego://")) {
                link = Uri.parse(arg);
            } else if (!arg.isEmpty()) {
                pageUrls.add(arg);
            }
        }
        Host.boot();
        Intent intent = Host.launcherIntent(link);
        Host.echo("[launch] " + Host.describe(intent));
        BaseMainActivity main = Host.<BaseMainActivity>launch(intent).get();
        Host.waitFor(() -> Host.urls.stream().anyMatch(u -> u.contains("index.html")) || !Host.dialogs.isEmpty(), 30000);
        Host.settle();
        screens(main, "main");
        for (String url : pageUrls) {
            Host.navigate(main.mWebView, url);
            Host.settle();
            screens(main, "main");
        }
    }

    /** Saves the activity's screen and any new dialog, then launches the app's activities started since. */
    private void screens(Activity activity, String name) throws Exception {
        Host.screenshot(activity.getWindow().getDecorView(), name);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shotDialogs.add(dialog)) {
                Host.screenshot(dialog.getWindow().getDecorView(), "dialog-" + shotDialogs.size());
            }
        }
        while (launched < Host.started.size()) {
            Intent started = Host.started.get(launched++);
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                Activity next = Host.launch(started).get();
                Host.settle();
                screens(next, next.getClass().getSimpleName());
            }
        }
    }
}
