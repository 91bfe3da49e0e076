/*
 * Holds one eagerly created instance that starts the Apple web sign-in screen and keeps a login
 * flag. Init stores the activity and response listener and must run before SignIn, which launches
 * from the stored activity.
 */
package com.dalvetra.libapple;

import android.app.Activity;
import android.content.Intent;

import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.commonlibrary.utils.ISnsResponse;

public class CSNSApple
{
    private final static CSNSApple instance = new CSNSApple();

    private Activity mAct = null;
    private ISnsResponse mDispatcher = null;
    private String mAccessToken = "";
    private boolean bLogin = false;

    private CSNSApple() {
    }

    public void OnCreate(Activity activity) {
    }

    public void Init(Activity activity, ISnsResponse listener) {
        this.mAct = activity;
        this.mDispatcher = listener;
        InitApple();
    }

    public void SignIn() {
        Activity activity = this.mAct;
        // The Intent takes AppManager's current activity as its context, but it is started from
        // the activity given to Init.
        Intent  intent = new Intent(AppManager.shared().GetActivity(), MainActivity.class	);
        activity.startActivity(intent);
    }

    public void SignOut() {
        bLogin = false;
    }

    public boolean IsLogin() {
        if(bLogin)
            return true;

        return false;
    }

    private void InitApple() {
    }

    public static CSNSApple shared() {
        return instance;
    }
}
