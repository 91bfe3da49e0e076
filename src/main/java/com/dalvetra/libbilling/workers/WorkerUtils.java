package com.dalvetra.libbilling.workers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalvetra.commonlibrary.R;

/**
 Other utilities for worker.
 <p>
 */
final class WorkerUtils {
    private static final String TAG = "[WebTS]WorkerUtils";

    private WorkerUtils(){}

    /**
     * Create a Notification that is shown as a heads-up notification if possible.
     * <p>
     * This is used to show a notification so that you know when different steps
     * of the background work chain are starting
     *
     */
    static void makeStatusNotification(String message, Context context) {

        // Make a channel if necessary
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library

            CharSequence name = WorkerConstants.VERBOSE_NOTIFICATION_CHANNEL_NAME;
            String description = WorkerConstants.VERBOSE_NOTIFICATION_CHANNEL_DESCRIPTION;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Creating a channel whose ID already exists is allowed. On later calls the system
            // keeps the user's settings for it, so the importance set here only takes effect the
            // first time.
            NotificationChannel channel = new NotificationChannel(WorkerConstants.CHANNEL_ID, name, importance);
            channel.setDescription(description);

            // Add the channel
            if (context != null) {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }

        // Create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, WorkerConstants.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(WorkerConstants.NOTIFICATION_TITLE)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[0]);

        // Show the notification
        NotificationManagerCompat.from(context).notify(WorkerConstants.NOTIFICATION_ID, builder.build());
    }

    /**
     * Wraps Thread.sleep() and only logs an InterruptedException.
     */
    static void sleep() {
        try {
            // Blocks the calling worker thread for DELAY_TIME_MILLIS, 3000 ms. An interrupt ends
            // the wait early and is only logged, and Thread.sleep leaves the interrupt flag
            // cleared.
            Thread.sleep(WorkerConstants.DELAY_TIME_MILLIS, 0);
        } catch (InterruptedException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Workers run off the main thread, and a Toast needs a Looper thread, so the toast is posted
     * to the main looper. A delay of 0 still queues it instead of showing it at once.
     */
    static void showErrorMsg(Context context, String msg) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(() -> Toast.makeText(context, msg, Toast.LENGTH_LONG).show(), 0);

    } // end of showErrorMsg ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★
}
