/*
 * Runs Google Sign-In for the host activity and reports the resulting ID token, or a failure
 * message, to an ISnsResponse callback. Init stores the activity, callback and web client ID and
 * then builds the sign-in client, so it must come before any other call. SignIn starts the sign-in
 * screen with a private request code. The host must forward its activity results to
 * OnActivityResult, which hands matching ones to handleSignInResult for dispatch.
 */
package com.dalvetra.libgoogle;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.ISnsResponse;

import java.lang.ref.WeakReference;

public class CSNSGoogle {
    private static final String TAG = "[WebTS]" + CSNSGoogle.class.getSimpleName();
    /**
     * Request code sent by SignIn and checked in OnActivityResult to pick out this flow's result.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final CSNSGoogle instance = new CSNSGoogle();
    private WeakReference<Activity> mAct;
    private String mDefaultWebClientID;

    private GoogleSignInClient mGoogleSignInClient;
    private ISnsResponse mDispatcher = null;
    /**
     * Last ID token received; each handled result replaces it, and it can become null when the
     * account carries none.
     */
    private String mId_token = "";

    private CSNSGoogle() {
    }

    public void Init(Activity a, ISnsResponse cb, String clientID) {
        this.mAct = new WeakReference<Activity>(a);
        this.mDispatcher = cb;
        this.mDefaultWebClientID = clientID;
        InitGoogle();
    }

    /**
     * requestIdToken ties the requested ID token to the client ID given to Init; the options also
     * ask for the email and one extra scope.
     */
    private void InitGoogle() {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mDefaultWebClientID)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mAct.get(), gso);
    }

    /**
     * True when Google Sign-In still has a cached account for this app; no token refresh or server
     * check is made.
     */
    public boolean IsLogin() {
        return (GoogleSignIn.getLastSignedInAccount(mAct.get()) != null);
    }

    public void SignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mAct.get().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void SignOut() {
        mGoogleSignInClient.signOut().addOnCompleteListener(mAct.get(), task -> {
            CUtils.LOGD(TAG, "Success Google Sign Out");
        });
    }

    /**
     * Results with any other request code are ignored, so the host can forward all of its results
     * here.
     */
    public void OnActivityResult(int reqCode, int resultCode, Intent data) {
        // Result returned from startActivityForResult(...)
        if (reqCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            mId_token = account.getIdToken();

            // Success is dispatched with the fixed first argument 1 and the token; an account
            // without a token is reported as a failure instead.
            if (mId_token != null) {
                mDispatcher.OnSnsSignSuccess(1, mId_token);
            } else {
                mDispatcher.OnSnsSignFail("google login fail: id_token null");
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            CUtils.LOGE("Google signInResult:failed code=" + e.getStatusCode());

            mDispatcher.OnSnsSignFail("Google ApiException signInResult:failed code=" + e.getStatusCode());
        } catch (Exception e) {
            CUtils.LOGE("Google signInResult:failed code=" + e.getMessage());

            mDispatcher.OnSnsSignFail(e.getMessage() + ":Google Exception signInResult:failed code=" + e.getMessage());
        }
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(mAct.get(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The revoke result is ignored.
                    }
                });
    }

    /**
     * Returns the shared instance.
     */
    public static CSNSGoogle shared() {
        return instance;
    }
}
