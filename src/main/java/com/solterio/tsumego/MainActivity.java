/*
 * Hosts the app's main screen on top of BaseMainActivity and acts as its bridge to native
 * services. It initializes billing, social sign-in, Google services and Firebase before the base
 * onCreate runs, then forwards sign-in, analytics, billing and ad requests to the shared
 * singletons of those libraries. Results coming back from the shop screen become web view commands
 * through SendToWebView. It also keeps the bottom banner ad and the web view's bottom margin in
 * step, hiding the banner for prime users and while the soft keyboard is open.
 */
package com.solterio.tsumego;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.commonlibrary.BaseMainActivity;
import com.dalvetra.commonlibrary.EventActivity;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.libadx.adx2.Adx2;
import com.dalvetra.libadx.adx2.BannerAd;
import com.dalvetra.libadx.adx2.InterstitialAd;
import com.dalvetra.libadx.adx2.rewardedad.adx.RewardedAdTypeKey;
import com.dalvetra.libadx.adx2.rewardedad.adx.RewardedAdTypeStore;
import com.dalvetra.libapple.CSNSApple;
import com.dalvetra.libbilling.CBilling;
import com.dalvetra.libbilling.inapp.IBillingProgress;
import com.dalvetra.libbilling.shop.ShopActivity;
import com.dalvetra.libfacebook.CSNSFacebook;
import com.dalvetra.libfirebase.CFirebase;
import com.dalvetra.libgoogle.CGoogle;
import com.dalvetra.libgoogle.CSNSGoogle;
import com.dalvetra.librarytracker.CTracker;

public class MainActivity extends BaseMainActivity implements IBillingProgress {

    private static final String TAG = "[WebTS]" + MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CBilling.shared().Init(this, this);
        CSNSFacebook.shared().Init(this, this);
        CSNSGoogle.shared().Init(this, this, getString(R.string.default_web_client_id));
        CGoogle.shared().Init(this);
        CFirebase.shared().Init(this);
        CSNSApple.shared().Init(this, this);

        super.onCreate(savedInstanceState);
    }

	/**
	 * Tears down ad objects after the base cleanup. Each static instance is checked first, so
	 * shared() is called only on singletons that already exist.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(InterstitialAd.instance != null) {
			InterstitialAd.shared().onDestroy();
		}
		if(RewardedAdTypeStore.instance != null) {
			RewardedAdTypeStore.shared().onDestroy();
		}
		if(BannerAd.instance != null) {
			BannerAd.shared().onDestroy();
		}
		if(Adx2.instance != null) {
			Adx2.shared().onDestroy();
		}
	}

    //구글 로그인
    public void SignInGoogle() {
        CSNSGoogle.shared().SignIn();
    }
    public void SignOutGoogle() {
        CUtils.LOGD(TAG, "SignOutGoogle");
        CSNSGoogle.shared().SignOut();
    }

    //애플 로그인
    public void SignInApple() {
        CSNSApple.shared().SignIn();
    }
    public void SignOutApple() {
        CUtils.LOGD(TAG, "SignOutApple");
        CSNSApple.shared().SignOut();
    }

    /**
     * Expects exactly two comma-separated fields, which are sent as the two event arguments under
     * CTracker.FA. For example, "level,clear" sends ("level", "clear"), "a,b,c" logs wrong data,
     * and input with no comma does nothing. Because split drops trailing empty strings, "level,"
     * yields one element and is also rejected.
     */
    public void OnAnalystics(String data) {
        if( data.indexOf(",") > -1 ) {
            String[] arr = data.split(",");
            if( arr.length == 2 ) {
                CTracker.shared().SendEventGoogleAnalytics(CTracker.FA, arr[0], arr[1]);
            }
            else {
                CUtils.LOGD("wrong data!");
            }
        }
    }

    public void FirebaseInstanceToken() {
        CFirebase.shared().InstanceToken();
    }

    public void CheckGooglePlayServices() {
        CGoogle.shared().CheckGooglePlayServices();
    }

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity starts, as the Activity Result API requires. On RESULT_OK the shop's
     * SHOP_EXTRA_NAME extra picks a web view command. CLOSE passes the extra itself as the
     * payload, the other cases send an empty payload, and unknown values send nothing.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                CUtils.LOGD(TAG, "ActivityResultLauncher");
                if (result != null) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
						// There are no request codes
						String shopExtra = result.getData().getStringExtra("SHOP_EXTRA_NAME");
						CUtils.LOGD(TAG, "shopExtra:" + shopExtra);
						switch (shopExtra) {
							case "OPEN_NOTICE":
								SendToWebView("CMD_OPEN_NOTICE", "");
								break;
							case "OPEN_POSTBOX":
								SendToWebView("CMD_OPEN_POSTBOX", "");
								break;
							case "CLOSE":
								SendToWebView("CMD_CLOSE_SHOP", shopExtra);
								break;
							case "POS_FAVORITES":
								SendToWebView("CMD_POS_FAVORITES", "");
								break;
							case "POS_TODAY":
								SendToWebView("CMD_POS_TODAY", "");
								break;
							case "POS_MORE":
								SendToWebView("CMD_POS_MORE", "");
								break;
							case "POS_CATEGORY":
								SendToWebView("CMD_POS_CATEGORY", "");
								break;
						}
					}
                }
            });

    /**
     * Opens the shop screen through mStartForResult, so its result reaches the callback above.
     */
    public void OnOpenShopActivity() {
        mStartForResult.launch(new Intent(AppManager.shared().GetActivity(), ShopActivity.class));
    }

    /**
     * Forwards results from the older request-code style to Google sign-in after the base
     * handling.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CSNSGoogle.shared().OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean OnBillingIsGuest() {
        if (CBilling.shared().GetUserID().equals(""))
            return true;
        else {
            OnBillingSetUserInfo(	CUtils.GetPrefString("APPKEY"),
                    "",
                    CUtils.GetPrefString("SCODE"));
        }

        return CBilling.shared().GetUserID().equals("");
    }

    @Override
    public void OnBillingSetUserInfo(String appkey, String userID, String szCode) {
        CBilling.shared().OnBillingSetUserInfo(appkey, userID, szCode);
    }

    public void OnBillingQueryPurchases() {
        CBilling.shared().OnBillingQueryPurchases();
    }

    public void OnSetProductRowDataList() {
        CBilling.shared().OnSetProductRowDataList();
    }

    @Override
    public void OnBillingStart() {
        ShowProgressDialog("Please wait...");
    }

    @Override
    public void OnBillingEnd() {
        CloseProgressDialog();
    }

    @Override
    public void OnADInit() {
        Adx2.shared().Init(this);
    }

	@Override
	public void OnADInitEx() {

	}

	@Override
	public void OnBannerADInit( boolean is_prime_user ) {
    	if( !is_prime_user ) {
			Adx2.shared().InitBannerAd(this);
		}
	}

	@Override
	public void OnBannerADDestroy( boolean is_prime_user ) {
		if( is_prime_user ) {
			Adx2.shared().DestroyBannerAd();
			hideBannerAdView();
		}
	}

	/**
	 * Hides the banner and sets the web view's bottom margin to 0. Nothing changes if either view
	 * is missing.
	 */
	private void hideBannerAdView() {
		WebView webView = (WebView) findViewById(com.dalvetra.commonlibrary.R.id.webView);
		if (webView != null) {
			ViewGroup.MarginLayoutParams webViewLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();

			View adViewLayout = findViewById(com.dalvetra.libadx.R.id.banner);
			if (adViewLayout != null) {
				adViewLayout.setVisibility(View.GONE);
				webViewLayoutParams.bottomMargin = 0;
				webView.setLayoutParams(webViewLayoutParams);
			}
		}
	}

    public void OnShowIntersAD() {
		super.OnShowIntersAD();
		InterstitialAd.shared().showAd();
	}

	public void OnShowRewardADKey(String category_key, int reward_count) {
    	super.OnShowRewardADKey(category_key, reward_count);
		RewardedAdTypeKey.shared().showAdKey(category_key, reward_count);
	}

	public void OnShowRewardADStore(String category_key) {
    	super.OnShowRewardADStore(category_key);
		RewardedAdTypeStore.shared().showAdStore(category_key);
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void OnUpdateShopKeyCount(int nKey) {
    	CBilling.shared().OnUpdateShopKeyCount(nKey);
	}

	@Override
	public void OnUpdateUserData(boolean bPrime, int nKey) {
    	CBilling.shared().OnUpdateUserData(bPrime, nKey);
	}

	@Override
	public void OnUpdateCntMemo(int nMemo) {
		CBilling.shared().OnUpdateCntMemo(nMemo);
	}

	/**
	 * A positive pixel height means the keyboard is showing, so the banner is hidden and the web
	 * view reaches the bottom. At height 0 the banner returns and the web view's bottom margin is
	 * restored to 50 dp converted to pixels. The banner is toggled only when both views are
	 * present.
	 */
	@Override
	public void onKeyboardHeightChanged(int orientation, int keyboardHeightInPx, int keyboardHeightInDp) {
		super.onKeyboardHeightChanged(orientation, keyboardHeightInPx, keyboardHeightInDp);

		boolean isVisible = keyboardHeightInPx > 0; //키보드의 높이가 0보다 크면 키보드가 보이는 것,
		WebView webView = (WebView) findViewById(com.dalvetra.commonlibrary.R.id.webView);
		if (webView != null) {
			ViewGroup.MarginLayoutParams webViewLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();

			int bannerAdMarginInDp = getBannerAdMarginInDp();

			//키보드가 보일 때 광고 뷰와 웹뷰 마진 조절
			View adViewLayout = findViewById(com.dalvetra.libadx.R.id.banner);
			if (adViewLayout != null) {
				if (isVisible) {
					adViewLayout.setVisibility(View.GONE);
					webViewLayoutParams.bottomMargin = 0;
					webView.setLayoutParams(webViewLayoutParams);
				} else {
					adViewLayout.setVisibility(View.VISIBLE);
					webViewLayoutParams.bottomMargin = bannerAdMarginInDp;
					webView.setLayoutParams(webViewLayoutParams);
				}
			}
		}
	}

	/**
	 * Converts 50 dp to pixels using the display density, so the value returned is in pixels. For
	 * example, it gives 150 at density 3.0.
	 */
	private int getBannerAdMarginInDp() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
	}

	/**
	 * Starts EventActivity only when the base check succeeds. hint is passed as the idx extra, and
	 * the four strings as the url, appid, apppwd and org_id extras.
	 */
	public boolean OpenEventActivity(int hint, String url1, String url2, String url3, String url4) {
		if (super.OpenEventActivity(hint, url1, url2, url3, url4) == false)
			return false;

		Intent activityIntent = new Intent(this, EventActivity.class);
		activityIntent.putExtra("idx", hint);
		activityIntent.putExtra("url", url1);
		activityIntent.putExtra("appid", url2);
		activityIntent.putExtra("apppwd", url3);
		activityIntent.putExtra("org_id", url4);
		startActivity(activityIntent);
		return (true);
	}
}
