/*
 * Completes a social sign-in by trading the provider token for account credentials from a web
 * server, then logging the WebView in with them. The success callback records the provider code
 * and, for codes 1, 5 and 6, posts the token with an app key and a language code through
 * NetworkTask. The reply arrives in OnNetworkResult, which on errCode 0 saves the credentials,
 * updates billing and loads the start URL with them as query parameters. Failure paths show a
 * toast, and most of them write 12 to the SNS_LOGIN preference.
 */
package com.dalvetra.commonlibrary.delegate;

import android.content.ContentValues;
import android.net.Uri;

import com.dalvetra.commonlibrary.BaseMainActivity;
import com.dalvetra.commonlibrary.R;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.INetworkTask;
import com.dalvetra.commonlibrary.utils.ISnsResponse;
import com.dalvetra.commonlibrary.utils.NetworkTask;
import com.dalvetra.commonlibrary.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsLoginDelegate implements INetworkTask,  ISnsResponse {

	private static final String TAG = "[WebTS]" + SnsLoginDelegate.class.getSimpleName();

	private final BaseMainActivity baseMainActivity;

	public SnsLoginDelegate(BaseMainActivity mainActivity){
		baseMainActivity = mainActivity;
	}

	//sns login result
	public void OnSnsSignSuccess(int sns_code, String sns_key){
		String secret = "";

		CUtils.SetPrefInt("SNS_LOGIN", sns_code);

		// For code 5 the same key also becomes the secret argument; other codes pass an empty
		// string.
		if( sns_code == 5 )
			secret = sns_key;

		switch( sns_code ) {

			case 1:
			case 5:
			case 6: //apple
				RequestMemberFromWebServer(sns_code, sns_key, secret);
				break;
			// Any other code is stored in SNS_LOGIN but starts no request.
			default:
				break;
		}
	}

	public void OnSnsSignFail(String message){

		CUtils.SetPrefInt("SNS_LOGIN", 12);
		baseMainActivity.getWebView().clearHistory();

		message = "OnSnsSignFail," + message + " appKey:" + CUtils.GetPrefString("APPKEY");
		baseMainActivity.OnAnalystics(message);

		CUtils.ShowToastLong(message);
	}

	public void RequestMemberFromWebServer(int sns_code, String idtoken, String secret){

		String url = "https://server.example/deadlive/sns/oauth.html";

		try {
			idtoken = URLEncoder.encode(idtoken, "UTF-8");
		} catch (UnsupportedEncodingException error) {
			CUtils.SetPrefInt("SNS_LOGIN", 12);
			String str = baseMainActivity.getString(R.string.err_sns_sign_exception) + error.getMessage();
			CUtils.ShowToast(str);
			CUtils.LOGD(TAG, str);
		}

		String mid = CUtils.getAppKey(baseMainActivity.getApplicationContext());
		int ncode = getNcode();

		ContentValues param = new ContentValues();
		param.put("id_token", idtoken);
		param.put("MID", mid);
		param.put("SCODE", sns_code);
		param.put("NCODE", ncode);

		CUtils.LOGD(TAG, "RequestMemberFromWebServer");
		CUtils.LOGD(TAG, "MID:" + mid);
		CUtils.LOGD(TAG, "SCODE:" + sns_code);
		CUtils.LOGD(TAG, "NCODE:" + ncode);


		// The dialog opened here is closed in the finally block of OnNetworkResult.
		baseMainActivity.ShowProgressDialog(baseMainActivity.getString(R.string.SYSTEM_APP_WAITTING));
		NetworkTask task = new NetworkTask(url, param, this, 0, "");
		task.execute();
	}

	/**
	 * Maps the default locale's language to a server code: ja gives 1, zh 2 and en 3, and any
	 * other language, such as ko, gives 0.
	 */
	private int getNcode() {
		int ncode = 0;

		String lang = Locale.getDefault().getLanguage();
		CUtils.LOGD(TAG, "lang:" + lang);

		if( lang.equals("ja") ){
			ncode = 1;
		}else if( lang.equals("zh") ){
			ncode = 2;
		}else if( lang.equals("en") ){
			ncode = 3;
		}

		return ncode;
	}

	public void OnNetworkResult(String result, int jobId, String resultFilePath) {
		try {
			// String.valueOf turns a null result into the text null, which fails to parse and
			// lands in the JSONException branch. Missing keys land there too.
			JSONObject obj = new JSONObject(String.valueOf(result));
			final int errCode = obj.getInt("errCode");

			if (errCode == 0) {
				String MID = obj.getString("MID");
				String UPW = obj.getString("UPW");
				String SCODE = obj.getString("SCODE");

				//Login to WebServer with obtained user data
				ParameterLogin(MID, UPW, SCODE);
			} else if (errCode == 1) {
				// errCode 1 shows the error but, unlike other nonzero codes, leaves SNS_LOGIN
				// unchanged.
				String str = baseMainActivity.getString(R.string.err_account_verification) + errCode;
				CUtils.ShowToast(str);
				CUtils.LOGD(TAG, str);
			} else {
				CUtils.SetPrefInt("SNS_LOGIN", 12);
				String str = baseMainActivity.getString(R.string.err_account_verification) + errCode;
				CUtils.ShowToast(str);
				CUtils.LOGD(TAG, str);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			String str = baseMainActivity.getString(R.string.err_account_verification_exception) + e.getMessage();
			CUtils.ShowToast(str);
			CUtils.LOGD(TAG, str);
		} finally {
			baseMainActivity.CloseProgressDialog();
		}
	}

	private void ParameterLogin(String appKey, String upw, String scode){

		setUserInfo(appKey, upw, scode);
		String url = UrlUtils.getStartUrl(baseMainActivity);

		// appendQueryParameter encodes each value, so the raw credentials can be passed in.
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		builder.appendQueryParameter("APPKEY", appKey);
		builder.appendQueryParameter("UPW", upw);
		builder.appendQueryParameter("SCODE", scode);

		url = builder.build().toString();

		// clearCache(false) drops only the in-memory cache and keeps disk files, before the login
		// URL loads.
		baseMainActivity.getWebView().clearCache(false);
		baseMainActivity.getWebView().loadUrl(url);
	}

	public void setUserInfo(String mid, String upw, String scode){
		CUtils.SetPrefString("APPKEY", mid);
		CUtils.SetPrefString("UPW", upw);
		CUtils.SetPrefString("SCODE", scode);
		// Billing receives the member id and code with an empty second argument, then purchases
		// are queried again.
		baseMainActivity.OnBillingSetUserInfo(mid, "", scode);
		baseMainActivity.OnBillingQueryPurchases();
	}

	public void OnRecvFromAppleWebLogin(String id_token){
		// A null or empty token counts as a failed sign-in; otherwise it takes the code 6 path.
		if(id_token == null || id_token.equals("")){
			OnSnsSignFail("AppleWebLogin id_token null");
		}else {
			OnSnsSignSuccess(6, id_token);
		}
	}
}
