/*
 * Asks Google Play services to make itself available on the device through the activity stored by
 * Init. The outcome is logged, and a toast is shown when the request fails. The singleton from
 * shared() must be initialised before CheckGooglePlayServices runs, since the activity is read
 * when the request is built.
 */
package com.dalvetra.libgoogle;

import android.app.Activity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dalvetra.commonlibrary.utils.CUtils;

import java.lang.ref.WeakReference;

public class CGoogle {
    private static final CGoogle instance = new CGoogle();
    /**
     * Weak, so the singleton never pins the activity; it is dereferenced when
     * CheckGooglePlayServices builds the request, not later in the callbacks.
     */
    private WeakReference<Activity> mAct;

    private CGoogle() {
    }

    public void Init(Activity a) {
        mAct = new WeakReference<Activity>(a);
    }

    public void CheckGooglePlayServices() {
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(mAct.get())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        CUtils.LOGD("makeGooglePlayServicesAvailable().onSuccess()");
                    }
                })
                .addOnFailureListener(mAct.get(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        CUtils.LOGE("makeGooglePlayServicesAvailable().onFailure()");
                        e.printStackTrace();
                        CUtils.ShowToast("Google Play services upgrade required");
                    }
                });
    }

    /**
     * Returns the shared instance.
     */
    public static CGoogle shared() {
        return instance;
    }
}
