/*
 * Fetches the device's Firebase Cloud Messaging registration token and logs it. The success
 * message is formatted through a string resource of the activity given to Init. A single eager
 * instance is shared through shared(), and Init must run before the token callback fires, because
 * that callback reads the stored activity.
 */
package com.dalvetra.libfirebase;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalvetra.commonlibrary.utils.CUtils;

import java.lang.ref.WeakReference;

public class CFirebase {
    private static final CFirebase instance = new CFirebase();
    /**
     * Held weakly so that this process-wide singleton does not keep the activity alive after it is
     * destroyed.
     */
    private WeakReference<Activity> mAct = null;

    private CFirebase() { }

    public void Init(Activity a) {
        mAct = new WeakReference<Activity>(a);
    }

    public void InstanceToken() {
        // [START log_reg_token]
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure the exception is appended to the warning text and nothing
                        // else happens; no retry is made.
                        if (!task.isSuccessful()) {
                            CUtils.LOGW("Fetching FCM registration token failed" + task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        // Log the token
                        CUtils.LOGD(mAct.get().getString(com.dalvetra.commonlibrary.R.string.msg_token_fmt, token));
                    }
                });
        // [END log_reg_token]
    }

    /**
     * Returns the shared instance.
     */
    public static CFirebase shared() {
        return instance;
    }
}
