/*
 * Process-wide singleton that wraps Facebook login for one activity. Init stores a weak reference
 * to the activity and the response dispatcher, creates a CallbackManager and registers the login
 * callback, so it must run before SignIn, SignOut, Share or OnActivityResult. SignIn starts a
 * read-permission login whose result reaches the registered callback through OnActivityResult, and
 * that callback then reports the token or a failure message to the dispatcher. SignOut asks for
 * confirmation, revokes permissions, logs out locally and opens the Facebook site; Share opens the
 * web sharer in a chooser.
 */
package com.dalvetra.libfacebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.IAlertDialogResponse;
import com.dalvetra.commonlibrary.utils.ISnsResponse;
import com.dalvetra.commonlibrary.utils.MyAlertDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONException;

public class CSNSFacebook {

	private ISnsResponse				mDispatcher		= null;
	private String						mAccessToken	= "";

	private CallbackManager				mFacebookCM		= null;
	/**
	 * Held weakly so this singleton does not keep a finished activity alive; get() returns null
	 * once the activity has been collected.
	 */
	private WeakReference<Activity>		mAct;

	private static final CSNSFacebook instance = new CSNSFacebook();

	public static CSNSFacebook shared() {
		return instance;
	}

	private CSNSFacebook() {
	}

	public void Init(Activity act, ISnsResponse dispather) {
		mAct 		= new WeakReference<>(act);
		mDispatcher = dispather;

		InitFaceBook();
	} // end of Init ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★

	private void InitFaceBook() {

		mFacebookCM = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(mFacebookCM,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						AccessToken accessToken = loginResult.getAccessToken();
						mAccessToken = accessToken.getToken();
						// The token is also kept in mAccessToken; the fixed first argument 2 is
						// what the dispatcher receives for this provider.
						mDispatcher.OnSnsSignSuccess(2, mAccessToken);
					}

					@Override
					public void onCancel() {
						mDispatcher.OnSnsSignFail("facebook Cancel");
					}

					@Override
					public void onError(FacebookException error) {
						mDispatcher.OnSnsSignFail("FacebookException exception:" + error.getMessage());
					}
				});

		// Used by SignOut's permission-revoke request: a further local logOut happens only if the
		// response has no error and its JSON success flag is true; a malformed body is ignored.
		mFbLogoutCallback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				try {
					if (response.getError() == null && response.getJSONObject().getBoolean("success")) {
						LoginManager.getInstance().logOut();
					}
				} catch (JSONException ignored) {}
			}
		};
	} // end of InitFaceBook ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★

	private GraphRequest.Callback mFbLogoutCallback;

	public boolean IsLogin() {

		AccessToken 	accessToken 	= AccessToken.getCurrentAccessToken();
		// A current token that has expired counts as logged out.
		boolean 		isLoggedIn 		= ((accessToken != null) && !accessToken.isExpired());
		Profile 		profile 		= Profile.getCurrentProfile();

		return isLoggedIn;
	} // end of IsLogin ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★

	public void SignIn() {

		LoginManager.getInstance().logInWithReadPermissions(mAct.get(), Arrays.asList("public_profile"));
	} // end of SignIn ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★

	public void SignOut() {

		IAlertDialogResponse alertDialogResponse = new IAlertDialogResponse() {
			@Override
			public void OnOk() {

				GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/permissions", new Bundle(), HttpMethod.DELETE, mFbLogoutCallback);
				request.executeAsync();

				LoginManager.getInstance().logOut();
				CUtils.OpenWebBrowser(mAct.get(), "https://m.facebook.com/");
			}

			@Override
			public void OnCancel() {
			}
		};

		MyAlertDialog dialog = new MyAlertDialog(mAct.get(), "facebook Logout",
				"로그아웃 또는 다른 아이디로 로그인 하기 위해서는 Facebook 홈페이지에서 직접 로그아웃을 진행하셔야 합니다. \n\nFacebook 홈페이지로 이동하시겠습니까?",
				alertDialogResponse);
		dialog.Show(2);

	} // end of SignOut ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★


	public void OnActivityResult(int requestCode, int resultCode, Intent data) {

		mFacebookCM.onActivityResult(requestCode, resultCode, data);
	} // end of OnActivityResult ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★


	public void Share(String title, String img_url, String desc, String img_path, String link_url) {

		// Builds the inner query first, with each value encoded once, then the whole query is
		// encoded again as the sharer's u parameter; a title of "A B" thus becomes A%20B inside
		// the query and A%2520B in the final URI.
		String url = "?IU=" + Uri.encode(img_url) + "&U=" + Uri.encode(link_url) + "&S=fb" + "&T=" + Uri.encode(title) + "&D=" + Uri.encode(desc);

		Uri uri = Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mAct.get().startActivity(Intent.createChooser(intent, null));

	} // end of Share ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★

} // end of class CSNSFacebook ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★ ★
