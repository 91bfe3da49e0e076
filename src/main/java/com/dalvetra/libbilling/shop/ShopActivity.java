package com.dalvetra.libbilling.shop;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.commonlibrary.constants.ConstantsAd;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.INetworkTask;
import com.dalvetra.commonlibrary.utils.MyAlertDialog;
import com.dalvetra.commonlibrary.utils.NetworkGetTask;
import com.dalvetra.libbilling.CBilling;
import com.dalvetra.libbilling.R;
import com.dalvetra.libbilling.inapp.BillingManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends AppCompatActivity
        implements INetworkTask, View.OnClickListener, IShopReceiver {
    private static final String TAG = "[WebTS]ShopActivity";

    private ProgressDialog mAsyncDialog = null;
    ShopFragment                    mShopFragment = null;

    Timer timer;
    int timerMin;
    int timerSec;
    public boolean timerStarted;

    String urlRewardStatus = "https://api.server.example/client/mobile/adxtsumego/getStoreReward.php";
    int adNum = 1;

    boolean     mAdApiResult = false;
    String      mAdApiErrorCode = "";
    String      mAdApiErrDesc = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.shared().setShopActivity(this);

        setContentView(R.layout.shop_activity_main);

        timerMin = 0;
        timerSec = 0;

        setViewToolbar();
        setViewAd();

        // The fragment is created only on first launch; after recreation the restored fragment is
        // reused.
        if (savedInstanceState == null) {
            FragmentTransaction the_transaction = getSupportFragmentManager().beginTransaction();
            mShopFragment = new ShopFragment();
            the_transaction.replace(R.id.shop_content_fragment, mShopFragment);
            the_transaction.commit();
        } else {
            mShopFragment = (ShopFragment) getSupportFragmentManager().findFragmentById(R.id.shop_content_fragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        CUtils.LOGD(TAG, "onResume");

        setViewAd();

        setKeyCountTextView();
        BillingManager billingManager = CBilling.shared().GetBillingManager();
        // Purchases are re-queried only once the billing client reports an OK connection.
        if (billingManager != null && billingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingManager.queryPurchases();
        }

        // The result stored by adError is shown once and then cleared, so returning to the screen
        // again does not repeat the toast.
        if (mAdApiErrorCode != null && !mAdApiErrorCode.equals("")) {
            // Code "0000" means the reward was earned; any other non-empty code is shown as an
            // error.
            if (mAdApiErrorCode.equals("0000") == true) {
                ShowToastShopEarendKey();
            } else {
                CUtils.ShowToastShop("EarnedReward error:" + mAdApiErrorCode);
            }
        }
        mAdApiResult = false;
        mAdApiErrorCode = "";
        mAdApiErrDesc = "";
    }

    private void setViewToolbar() {
        TextView    textView = findViewById(com.dalvetra.commonlibrary.R.id.txtTitleName);
        if (textView != null) {
            textView.setText(com.dalvetra.commonlibrary.R.string.button_purchase);
        }

        setClickListener(com.dalvetra.commonlibrary.R.id.btnBack);

        setKeyCountTextView();

        setClickListener(com.dalvetra.commonlibrary.R.id.postbox_button);
        setPosBoxButton();

        setClickListener(com.dalvetra.commonlibrary.R.id.notice_button);

        // 하단 메뉴: 오늘의 추천, 사활풀이, 즐겨찾기, 더보기
        setClickListener(R.id.menu_home_button);
        setClickListener(R.id.menu_category_button);
        setClickListener(R.id.menu_favorites_button);
        setClickListener(R.id.menu_more_button);
    }

    public void setKeyCountTextView() {
        int     keyCount = 0;
        BillingManager billingManager = CBilling.shared().GetBillingManager();
        if (billingManager != null) {
            keyCount = billingManager.getKeyCount();
        }
        CUtils.LOGD(TAG, "keyCount:" + keyCount);

        //열쇠 개수 세팅
        TextView    keyCountTextView = findViewById(com.dalvetra.commonlibrary.R.id.key_count_text_view);
        if (keyCountTextView != null) {
            keyCountTextView.setText(String.valueOf(keyCount));
            CUtils.LOGD(TAG, "열쇠 갯수 세팅 keyCount:" + keyCount);
        }
    }

    public void setPosBoxButton() {
        // 메모 개수 세팅
        CUtils.LOGD(TAG, "setPosBoxButton");
        int     cntNum = 0;
        BillingManager billingManager = CBilling.shared().GetBillingManager();
        if (billingManager != null) {
            cntNum = billingManager.getCntMemo();
        }
        CUtils.LOGD(TAG, "cntNum:" + cntNum);
        ImageButton     imageButton = findViewById(com.dalvetra.commonlibrary.R.id.postbox_button);
        if (imageButton != null) {
            // Only switches to the open-mailbox icon; a count of zero leaves the current icon in
            // place.
            if (cntNum > 0) {
                // 열린 우편함 이미지로 변경
                imageButton.setImageResource(R.drawable.ico_mail_on);
            }
        }
    }


    public void setViewAd() {
        getRewardStaus();
    }


    private void setClickListener(int resourceId) {
        View button = findViewById(resourceId);
        if (button == null) return;
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == com.dalvetra.commonlibrary.R.id.btnBack) {
            goBack();
        } else if (id == com.dalvetra.commonlibrary.R.id.postbox_button) {
            CUtils.LOGD(TAG, "우편함으로 이동");
            goBackAndOpenMail();
        } else if (id == com.dalvetra.commonlibrary.R.id.notice_button) {
            CUtils.LOGD(TAG, "공지사항으로 이동");
            goBackAndOpenNotice();
        } else if (id == R.id.ad_get_key_button) {
            CUtils.LOGD(TAG,"보상 광고:열쇠 획득하기");

            // Ask the main activity to show a rewarded ad
            AppManager.shared().GetBaseMainActivity().OnShowRewardADStore("5");
        } else if (id == R.id.menu_home_button) {
            CUtils.LOGD(TAG, "홈");
            goMenu("POS_TODAY");
        } else if (id == R.id.menu_category_button) {
            CUtils.LOGD(TAG, "사활풀이");
            goMenu("POS_CATEGORY");
        } else if (id == R.id.menu_favorites_button) {
            CUtils.LOGD(TAG, "즐겨찾기");
            goMenu("POS_FAVORITES");
        } else if (id == R.id.menu_more_button) {
            CUtils.LOGD(TAG, "더보기");
            goMenu("POS_MORE");
        } else {
            if (id == R.id.ad_ico_free) {;}
        }
    }

    private void goBack() {
        goPreviousActivity("CLOSE");
    }

    private void goBackAndOpenMail() {
        goPreviousActivity("OPEN_POSTBOX");
    }

    private void goBackAndOpenNotice() {
        goPreviousActivity("OPEN_NOTICE");
    }

    private void goMenu(String extra) {
        goPreviousActivity(extra);
    }

    /**
     * Every exit returns RESULT_OK with an extra telling the previous activity which screen to
     * open.
     */
    private void goPreviousActivity(String extra) {
        Intent    the_intent = new Intent(this.getApplicationContext(), AppManager.shared().GetActivity().getClass());
        the_intent.putExtra("SHOP_EXTRA_NAME", extra);
        this.setResult(RESULT_OK, the_intent);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back is routed through goBack so the caller always receives the "CLOSE" result.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            CUtils.LOGD(TAG, "KEYCODE_BACK");
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }



    // 광고 남은 횟수 관련 동작코드 시작 --------------------------------------------------------

    /**
     * getStoreReward API를 사용하여 남은 횟수 확인<br>
     */
    void getRewardStaus()   {
        String  gkey = CUtils.GetPrefString("APPKEY");
        String  gscode = CUtils.GetPrefString("SCODE");
        int  gadnum = this.adNum;

        ContentValues   the_params = new ContentValues();
        the_params.put("gkey", gkey);
        the_params.put("gscode", gscode);
        the_params.put("gadnum", gadnum);
        String  the_url = this.urlRewardStatus;

        CUtils.LOGD(TAG, the_url);
        CUtils.LOGD(TAG, "gadnum:" + gadnum);

        NetworkGetTask asyncTask = new NetworkGetTask(the_url, the_params, this,
                ConstantsAd.MODE_REWARD_STATUS, "");
        asyncTask.execute();
    }

    @Override
    public void OnNetworkResult(String result, int mode, String dataParam1) {
        try {
            // A null result (the request failed) leaves the reward views as they are.
            if (result == null) {
                throw new IllegalArgumentException("empty string");
            }

            if (mode == ConstantsAd.MODE_REWARD_STATUS) {
                networkResultRewardStatus(result);
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the main looper because purchase callbacks may arrive on another thread;
     * mShopFragment must be non-null by then.
     */
    @Override
    public void AfterPurchase() {
        Handler handler = new Handler(Looper.getMainLooper());
        ShopActivity activity = this;
        handler.postDelayed(() -> {
            mShopFragment.mAdapterProduct.UpdateBuyButtonState();

            //[우편함 있음, 없음 아이콘 처리하기]
            BillingManager billingManager = CBilling.shared().GetBillingManager();
            boolean bPurchased = false;
            if (billingManager != null) {
                bPurchased = billingManager.getBPurchased();
            }
            AppManager.shared().GetBaseMainActivity().SendToWebView("CMD_CNT_MEMO", String.valueOf(bPurchased));

            MyAlertDialog dialog = new MyAlertDialog(
                    activity,
                    CUtils.FindString(R.string.title_purchase_completed),
                    CUtils.FindString(R.string.billingPurchaseSuccess),
                    null);
            dialog.Show(1);

            // 우편함 아이콘을 열린 우편함으로 변경
            setPosBoxButton();
        }, 0);
    }

    @Override
    public void ShowProgressDialog() {
        String inProgress = getString(com.dalvetra.commonlibrary.R.string.SYSTEM_APP_WAITTING);

        // Any earlier dialog is dismissed first so only one progress dialog is ever showing.
        CloseProgressDialog();

        mAsyncDialog = new ProgressDialog(this);
        mAsyncDialog.setTitle( "" );
        mAsyncDialog.setMessage( inProgress );
        mAsyncDialog.setCancelable( true );
        mAsyncDialog.setIndeterminate(true);
        mAsyncDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        mAsyncDialog.show();
    }

    @Override
    public void CloseProgressDialog() {
        if (null != mAsyncDialog && mAsyncDialog.isShowing()) {
            mAsyncDialog.dismiss();
        }

        mAsyncDialog = null;
    }

    /**
     * 남은 횟수 정보를 처리한다.<br>
     * @param response   JSON response data
     */
    private void networkResultRewardStatus(String response) throws JSONException {
        JSONObject  the_json = new JSONObject(response);
        // getBoolean and getString throw JSONException when a field is missing, so the view is
        // left unchanged in that case.
        boolean result = the_json.getBoolean("result");
        String code = the_json.getString("code");

        CUtils.LOGD(TAG, "result: " + result);
        CUtils.LOGD(TAG, "code: " + code);

        // The reward button listener is attached only after a successful status reply; on failure
        // the button keeps no click handler from this path.
        if (result == true) {
            CUtils.LOGD(TAG, "networkResultRewardStatus:" + response);
            parseDataNSetViewAd(the_json, result, code);

            setClickListener(R.id.ad_get_key_button);
        } else {
            parseDataNSetViewAd(the_json, result, code);
        }
    }

    private void parseDataNSetViewAd(JSONObject the_json, boolean result, String code) throws JSONException {
        String key = the_json.getString("key");
        int remain = the_json.getInt("remain");
        int today_total = the_json.getInt("total");
        String lasttime = the_json.getString("lasttime");

        CUtils.LOGD(TAG, "key: " + key);
        CUtils.LOGD(TAG, "remain: " + remain);
        CUtils.LOGD(TAG, "total: " + today_total);
        CUtils.LOGD(TAG, "lasttime: " + lasttime);

        // The label shows "total/(remain+total)"; with remain 3 and total 2 it reads "2/5".
        setViewAdRemainCount(remain, today_total, remain + today_total);
        setAdGetKeyButton(result, code, remain, lasttime);
    }

    /**
     * 남은수 표시
     * @param remain     남은 횟수, 0보다 크면 활성화
     * @param todayTotal 표시할 횟수
     * @param total      remain+todayTotal
     */
    private void setViewAdRemainCount(int remain, int todayTotal, int total) {
        TextView  adRemainCount = (TextView) findViewById(R.id.ad_remain_count);

        if (adRemainCount != null) {
            adRemainCount.setText(todayTotal + "/" + total);

            adRemainCount.setEnabled(false);
            if (remain > 0) {
                adRemainCount.setEnabled(true);
            }
        }
    }

    private void setAdGetKeyButton(boolean result, String code, int remain, String lasttime) {
        Button adGetKeyButton = (Button) findViewById(R.id.ad_get_key_button);

        if (adGetKeyButton == null) {
            return;
        }

        // The button starts disabled with the disabled text, and is re-enabled only when the
        // server reports success with remaining views above zero.
        adGetKeyButton.setEnabled(false);
        adGetKeyButton.setText(R.string.button_text_ad_get_key_disabled);

        if (result == true) {
            if (remain > 0) {
                adGetKeyButton.setEnabled(true);
                adGetKeyButton.setText(R.string.button_text_ad_get_key);
            }
        } else {
            // Code "1000" on a failed result starts the countdown to when the next reward ad may
            // be shown.
            if (Objects.equals(code, "1000")) {
                CUtils.LOGD(TAG, "setAdGetKeyButton code: " + code);
                setTimer(adGetKeyButton, lasttime);
            }
        }
    }

    private void setTimer(Button adGetKeyButton, String lasttime) {
        timerMin = 0;
        timerSec = 0;
        try {
            SimpleDateFormat    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date lastTimeDate = dateFormat.parse(lasttime);

            // The unlock time is five minutes (300000 ms) after the server's "lasttime"; both
            // dates are parsed in the device's default time zone.
            Date desiredTimeFiveMin = new Date(lastTimeDate.getTime() + 300000L); // Add 5 minutes (in milliseconds)
            CUtils.LOGD(TAG, "After adding 5 mins : " + desiredTimeFiveMin);

            SimpleDateFormat    dateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
            // The current time is parsed with a different pattern because it comes as a compact
            // "yyyyMMddHHmmss" string, while "lasttime" uses the dashed format.
            Date currentTimeDate = dateFormat2.parse(CUtils.GetTimeStringForOurWebServer());

            CUtils.LOGD(TAG, "currentTime : " + currentTimeDate);

            // A non-positive difference leaves the counter at 00:00, so the first timer tick
            // disables nothing further and re-enables the button at once.
            long diff = desiredTimeFiveMin.getTime() - currentTimeDate.getTime();
            if (diff > 0) {
                // Days and hours are removed but only minutes and seconds are kept; for example
                // 125000 ms left gives 2 min and 5 sec, shown as "02:05".
                long days = diff / (24 * 60 * 60 * 1000);
                diff -= days * (24 * 60 * 60 * 1000);
                long hours = diff / (60 * 60 * 1000);
                diff -= hours * (60 * 60 * 1000);
                long minutes = diff / (60 * 1000);
                diff -= minutes * (60 * 1000);
                long seconds = diff / 1000;
                CUtils.LOGD(TAG, "Hours: " + hours + ", Mins: " + minutes + ", Sec:" + seconds);
                timerMin = (int) minutes;
                timerSec = (int) seconds;
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // A timer that is still running is cancelled first, so two tasks never count down the same
        // fields at once.
        if (timerStarted == true) {
            timer.cancel();
            timer.purge();
        }

        timer = new Timer();
        TimerTask task = new TimerTask() {

            // Runs on the Timer's background thread; UI changes are posted to the main looper
            // below, since views may only be touched there.
            public void run() {
                timerStarted = true;
                // When seconds reach zero and minutes remain, seconds wrap to 59 and one minute is
                // taken, so 01:00 becomes 00:59.
                if (timerSec != 0) {
                    timerSec--;
                } else {
                    if (timerMin != 0) {
                        timerSec = 60;
                        timerSec--;
                        timerMin--;
                    }
                }
                StringBuilder   the_builder = new StringBuilder();
                the_builder.append(String.format("%02d", timerMin));
                the_builder.append(":");
                the_builder.append(String.format("%02d", timerSec));
                CUtils.LOGD(TAG, "displayDate " + the_builder.toString());

                new Handler(Looper.getMainLooper()).postDelayed(()->{
                    adGetKeyButton.setText(the_builder.toString()); // 화면에 버튼 텍스트로 변경
                }, 0);

                // The timer stops itself at 00:00 and only then is the button re-enabled with its
                // normal text.
                if (timerMin == 0 && timerSec == 0) {
                    timer.cancel();
                    timerStarted = false;
                    CUtils.LOGD(TAG, "타이머 종료");
                    new Handler(Looper.getMainLooper()).postDelayed(()->{
                        adGetKeyButton.setEnabled(true);
                        adGetKeyButton.setText(R.string.button_text_ad_get_key);
                    }, 0);
                }
            }
        };
        // The first tick runs at once, so the shown value drops by one second immediately after
        // scheduling.
        timer.schedule(task, 0, 1000);  //시작과 반복
    }

    // 하단 토스트메시지
    private void ShowToastShopEarendKey() {
        LayoutInflater inflater = this.getLayoutInflater();
        View customView = inflater.inflate(R.layout.toast_custom, (ViewGroup) findViewById(R.id.custom_toast_layout));

        // 토스트 메시지 초기화 및 설정
        Toast  toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(customView);

        // 토스트 메시지 띄우기
        toast.show();
    }

    // 광고 남은 횟수 관련 동작코드 끝 --------------------------------------------------------

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer posts updates to this activity's button once
        // destroyed.
        if ( timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 보상형 광고하기 결과를 저장한다.<br>
     */
    public void adError(boolean error, String errorCode, String errDesc) {
        mAdApiResult = error;
        mAdApiErrorCode = errorCode;
        mAdApiErrDesc = errDesc;
    }

}
