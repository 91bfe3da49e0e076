package com.dalvetra.commonlibrary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.MyWebViewClient;
import com.dalvetra.commonlibrary.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Objects;

public class BaseWVClient extends MyWebViewClient {
	private static final String TAG = "[WebTS]" + BaseWVClient.class.getSimpleName();

	private final BaseMainActivity baseMainActivity;

	public BaseWVClient(BaseMainActivity baseActivity, Context context) {
		super(context);
		baseMainActivity = baseActivity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The parent client gets the first claim. When it handles the URL, nothing here runs and
		// true is still returned.
		if(!super.shouldOverrideUrlLoading(view, url)) {
			CUtils.LOGD(TAG, "shouldOverrideUrlLoading url: " + url);


			String[] separated = url.split("\\?");
			String w = separated[0];

			// solterio://Shop?cntMemo=33
			if (w.equals("solterio://Shop")) {
				// 게스트 유저인 경우 아래의 메시지를 보여준다.
				if(baseMainActivity.OnBillingIsGuest()) {
					// The toast appears only for guest users, but solterioShop below runs in both
					// cases.
					CUtils.ShowToast("상점을 이용할 수 없는 아이디가 없습니다.");
				}
				solterioShop(url);
			// solterio://UpdateShopKeyCount?count=330
			} else if (w.equals("solterio://UpdateShopKeyCount")) {
				solterioUpdateShopKeyCount(url);
			// solterio://UpdateCntMemo?count=330
			} else if (w.equals("solterio://UpdateCntMemo")) {
				solterioUpdateCntMemo(url);
			// solterio://SNSLogin?w=naver
			} else if (w.equals("solterio://SNSLogin")) {
				solterioSnsLogin(url);
			// solterio://SNSLogOut?w=naver
			} else if (w.equals("solterio://SNSLogOut")) {
				solterioSnsLogOut(url);
			} else if (w.equals("solterio://SuccessfulLogIn")) {
				solterioSuccessfulLogin(url);
			} else if (w.equals("solterio://Exit")) {
				solterioExit();
			} else if (w.equals("solterio://AppReady")) {
				solterioAppReady();
			} else if (w.equals("solterio://ShowVersion")) {
				CUtils.showVersion(url);
			} else if (w.equals("solterio://SendHelpEmail"))
				CUtils.sendHelpEmail(url);
			else if (w.equals("solterio://SolterioLog")) {
				solterioLog(url);
			} else if (w.equals("solterio://SolterioMyLog")) {
				solterioMyLog(url);
			} else if (w.equals("solterio://SolterioWebURL")) {
				solterioWebUrl(url);
			} else if (w.equals("solterio://ReqShowRewardADKey")) {
				solterioReqShowRewardAdKey(url);
			} else if (w.equals("solterio://ReqShowIntersAD")) {
				solterioReqShowIntersAd();
			} else if (w.equals("solterio://popOpenBrowser")) {
				solterioPopOpenBrowser(url);
			} else if (w.equals("solterio://FirebaseAnalytics")) {
				solterioFirebaseAnalytics(url);
			} else {
				if (url.contains("solterio://")) {
					return true;
				}
				// Other schemes, such as http, go to whichever app handles ACTION_VIEW. If no app
				// can handle it, the exception is logged and nothing opens.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					baseMainActivity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}


	//===================================================================================================================

	// solterio://SuccessfulLogIn
	private void solterioSuccessfulLogin(String url) {
		HashMap<String, String> map = UrlUtils.getInfo(url);

		// Only the exact value "1" gives true; an absent key or any other value gives false.
		boolean isRemoveAd = map.get("remove_banner_ad") != null && map.get("remove_banner_ad").equals("1");
		baseMainActivity.successfulLogin(isRemoveAd);
	}
	// solterio://Shop?cntMemo=33
	private void solterioShop(String url) {

		HashMap<String, String> map = UrlUtils.getInfo(url);

		// cntMemo is optional and defaults to 0. When present it must be a decimal integer, or
		// parseInt throws NumberFormatException out of the handler.
		int cntMemo = 0;
		if (map.get("cntMemo") != null) {
			cntMemo = Integer.parseInt(Objects.requireNonNull(map.get("c" +
					"ntMemo")));
			CUtils.LOGD(TAG, "solterioShop: cntMemo " + cntMemo);
		}

		boolean bBuyMonthly = false;
		if (map.get("buy_monthly") != null) {
			// Boolean.parseBoolean returns true only for "true" in any letter case, so
			// buy_monthly=1 gives false.
			bBuyMonthly = Boolean.parseBoolean(map.get("buy_monthly"));
			CUtils.LOGD(TAG, "solterioShop: buy_monthly " + bBuyMonthly);
		}

		// Called even when neither parameter is present, in which case it passes false and 0.
		baseMainActivity.OnUpdateUserData(bBuyMonthly, cntMemo);
		baseMainActivity.OnOpenShopActivity();
	}
	// solterio://UpdateShopKeyCount?count=330
	private void solterioUpdateShopKeyCount(String url) {

		HashMap<String, String> map = UrlUtils.getInfo(url);

		// count is required. A missing value makes requireNonNull throw NullPointerException and a
		// non-numeric one throws NumberFormatException; count=330 passes 330.
		int count = Integer.parseInt(Objects.requireNonNull(map.get("count")));
		CUtils.LOGD(TAG, "solterioUpdateShopKeyCount:" + count);
		baseMainActivity.OnUpdateShopKeyCount(count);
	}
	// solterio://UpdateCntMemo?count=330
	private void solterioUpdateCntMemo(String url) {

		HashMap<String, String> map = UrlUtils.getInfo(url);

		int count = Integer.parseInt(Objects.requireNonNull(map.get("count")));

		CUtils.LOGD(TAG, "solterioUpdateCntMemo:" + count);
		baseMainActivity.OnUpdateCntMemo(count);
	}
	// solterio://SNSLogin?w=wechat
	private void solterioSnsLogin(String url) {
		// A missing w throws NullPointerException here. Values other than google, apple and wechat
		// are ignored, and matching is case-sensitive.
		String w = Objects.requireNonNull(getWValue(url));
		switch (w) {
			// 구글 인증 로그인 실행 (w=google)
			case "google":
				baseMainActivity.SignInGoogle();
				break;
			// 애플 인증 로그인 실행 (w=apple)
			case "apple":
				baseMainActivity.SignInApple();
				break;
			// 위챗 로그인 실행 (w=wechat)
			case "wechat":
				baseMainActivity.SignInWeChat();
				break;
			default:
				break;
		}
	}
	// solterio://SNSLogOut?w=naver
	private void solterioSnsLogOut(String url) {
		// Unlike the login handler, w is not checked here, so Logout can receive null.
		String w = getWValue(url);
		snsLogout(w);
	}

	private void snsLogout(String w) {
		baseMainActivity.Logout(w);
	}

	private void solterioExit(){CUtils.Exit(AppManager.shared().GetActivity());}
	private void solterioAppReady(){
		CUtils.LOGD(TAG, "solterio://AppReady");
		// The web app's ready signal is what dismisses the progress dialog.
		baseMainActivity.CloseProgressDialog();
	}

	private void solterioLog(final String url) {
		String data = "";
		HashMap<String, String> map = UrlUtils.getInfo(url);

		data = map.get("data");

		try {
			// data arrives percent-encoded; for example, a%20b decodes to "a b", and '+' also
			// becomes a space.
			data = URLDecoder.decode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			data = "";
		}
		baseMainActivity.OnAnalystics(data);
	}

	// solterio://SolterioMyLog?msg=서버삭제됨
	private void solterioMyLog(String url) {
		HashMap<String, String> map = UrlUtils.getInfo(url);

		String msg = map.get("msg");

		CUtils.LOGD(TAG, "###### Log from WebApp : " + msg);
	}

	private void solterioReqShowRewardAdKey(String url) {
		String sType = "0";
		int addRollbook = 0;

		HashMap<String, String> map = UrlUtils.getInfo(url);
		// The defaults are "0" and 0. Once any parameter is present, sType is read from the map
		// and becomes null if that key is absent.
		if (map.size() > 0) {
			sType = map.get("sType");
			try {
				// Integer.valueOf throws NumberFormatException for both a missing and a
				// non-numeric incRollBook, so either case keeps 0. For example,
				// ?sType=2&incRollBook=3 gives ("2", 3) and ?sType=2 gives ("2", 0).
				addRollbook = Integer.valueOf(map.get("incRollBook"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		baseMainActivity.OnShowRewardADKey(sType, addRollbook);
	}

	private void solterioReqShowIntersAd() {
		baseMainActivity.OnShowIntersAD();
	}

	private void solterioWebUrl(String url) {
		HashMap<String, String> map = UrlUtils.getInfo(url);
		// idx is required and must be an integer. url is optional, is decoded from
		// percent-encoding and is passed as an empty string when absent.
		int idx = Integer.parseInt(Objects.requireNonNull(map.get("idx")));
		String strUrl = map.get("url");
		try {
			if(strUrl != null) strUrl = URLDecoder.decode(strUrl, "UTF-8");
			else               strUrl = "";
		} catch (UnsupportedEncodingException e) {
			// A decoding failure shows a generic toast and opens nothing.
			CUtils.ShowToast("error");
			return;
		}

		baseMainActivity.OpenActivityWebview(idx, strUrl);
	}

	private void solterioPopOpenBrowser(String url) {
		String request_url = getPopupUrl(url);
		// getPopupUrl returns an empty string when url is absent, so the browser opens only for a
		// non-empty decoded address.
		if(!Objects.requireNonNull(request_url).isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(request_url));
			baseMainActivity.startActivity(intent);
		}
	}

	private void solterioFirebaseAnalytics(String url) {
		HashMap<String, String> map = UrlUtils.getInfo(url);
		if (map != null) {
			String w = map.get("w");
			String data = "";
			try {
				data = URLDecoder.decode(w, "UTF-8");
			} catch (UnsupportedEncodingException ignored) {
			}
			if (data != null && !data.equals("")) {
				baseMainActivity.OnAnalystics(data);
			}
		}
	}

	//===================================================================================================================
	// solterio://popOpenBrowser?url=
	private String getPopupUrl(String url) {
		HashMap<String, String> map = UrlUtils.getInfo(url);
		String requestUrl = map.get("url");
		CUtils.LOGD(TAG, "getPopupUrl:" + requestUrl);

		try {
			// If decoding fails, the raw value is returned still encoded.
			if(requestUrl != null) requestUrl = URLDecoder.decode(requestUrl, "UTF-8");
			else                   requestUrl = "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CUtils.LOGD(TAG, "getPopupUrl Decoded:" + requestUrl);
		return requestUrl;
	}

	private String getWValue(String url) {
		HashMap<String, String> map = UrlUtils.getInfo(url);
		// Returns null when w is absent.
		return map.get("w");
	}
}
