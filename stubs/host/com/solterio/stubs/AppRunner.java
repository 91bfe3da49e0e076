/*
 * The README's run command (mvn test -Dtest=AppRunner -Drun.args="..."): it starts the stand-in
 * servers and launches the app from its launcher intent under Robolectric, then plays the page's
 * part. Each solterio:// argument is handed, in order, to the client of the WebView on top (the
 * game's, or that of an activity the app opened); a tygemtsumego:// argument becomes the launch
 * intent's data. It prints each URL the WebView loads, each dialog, toast and notification, each
 * preference the app saves, and each activity started with its extras. Each started activity of
 * the app is launched too, and its result goes back when it finishes; an activity that is not
 * here (a Google or store screen) answers RESULT_CANCELED. A PNG of every screen and dialog is
 * saved under target/screens.
 */
package com.solterio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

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
    /** The app's open activities, the launcher's first, with the intent that started each. */
    private final List<Activity> stack = new ArrayList<>();
    private final List<Intent> startedBy = new ArrayList<>();
    private int handled;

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
        stack.add(Host.launch(intent).get());
        startedBy.add(intent);
        Host.waitFor(() -> Host.urls.stream().anyMatch(u -> u.contains("index.html")) || !Host.dialogs.isEmpty(), 30000);
        Host.settle();
        follow();
        for (String url : pageUrls) {
            Activity top = stack.get(stack.size() - 1);
            Host.navigate(Host.findWebView(top.getWindow().getDecorView()), url);
            Host.settle();
            follow();
        }
    }

    /** Saves the screens, launches the app's activities started since, and returns finished ones' results. */
    private void follow() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = stack.get(stack.size() - 1);
            Host.screenshot(top.getWindow().getDecorView(), top.getClass().getName().replaceFirst("^com\\.", ""));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && shotDialogs.add(dialog)) {
                    Host.screenshot(dialog.getWindow().getDecorView(), "dialog-" + shotDialogs.size());
                }
            }
            // handled indexes Host.started, which only boot clears, so each started intent is
            // dealt with once across calls.
            while (handled < Host.started.size()) {
                Intent started = Host.started.get(handled++);
                ResolveInfo own = top.getPackageManager().resolveActivity(started, 0);
                if (own != null && own.activityInfo.packageName.equals(top.getPackageName())) {
                    stack.add(Host.launch(started.setClassName(top, own.activityInfo.name)).get());
                    startedBy.add(started);
                    Host.settle();
                    changed = true;
                } else if (started.getComponent() != null) {
                    try {
                        shadowOf(top).receiveResult(started, Activity.RESULT_CANCELED, null);
                        Host.settle();
                    } catch (RuntimeException notForResult) {
                        Host.echo("[result] none delivered: " + notForResult);
                    }
                }
            }
            // The launcher's activity is never popped, so stack and startedBy always keep at least
            // one entry.
            if (stack.size() > 1 && top.isFinishing()) {
                stack.remove(stack.size() - 1);
                Intent request = startedBy.remove(startedBy.size() - 1);
                try {
                    shadowOf(stack.get(stack.size() - 1)).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                Host.settle();
                changed = true;
            }
        }
    }
}
