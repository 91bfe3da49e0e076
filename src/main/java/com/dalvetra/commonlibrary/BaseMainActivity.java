/*
 * Prepares and hosts the WebView from activity_main. onCreate starts background threads that
 * download a global service config and a regular config into the shared CCfg maps. Each step
 * reports to mHandler as a Message whose what code names the step and whose data holds a success
 * flag. PrepareApp checks for maintenance and for a required store update, then unpacks bundled
 * web files, downloads a full or per-file update, or starts directly, and StartApp loads the start
 * URL with saved login values. Pause, resume, the back key and keyboard height reach the page
 * through javascript: calls to G_VAR.MAIN_APP.OnRecvFromMobile. Ad, billing and sign-in methods
 * are empty hooks, and SNS login results go to SnsLoginDelegate.
 */
package com.dalvetra.commonlibrary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetra.commonlibrary.constants.Constants;
import com.dalvetra.commonlibrary.constants.ConstantsAd;
import com.dalvetra.commonlibrary.constants.ConstantsPop;
import com.dalvetra.commonlibrary.delegate.SnsLoginDelegate;
import com.dalvetra.commonlibrary.keboardheight.KeyboardHeightObserver;
import com.dalvetra.commonlibrary.keboardheight.KeyboardHeightProvider;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.DownloadFileUI;
import com.dalvetra.commonlibrary.utils.IAlertDialogResponse;
import com.dalvetra.commonlibrary.utils.IDownloadFileUI;
import com.dalvetra.commonlibrary.utils.INetworkTask;
import com.dalvetra.commonlibrary.utils.ISnsResponse;
import com.dalvetra.commonlibrary.utils.MyAlertDialog;
import com.dalvetra.commonlibrary.utils.NetworkTask;
import com.dalvetra.commonlibrary.utils.UrlUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements INetworkTask with an empty OnNetworkResult, ISnsResponse by forwarding to
 * snsLoginDelegate, and KeyboardHeightObserver by passing keyboard changes to the page. The empty
 * public methods below are called from StartApp, successfulLogin and Logout, so overriding them
 * changes those flows.
 */
public class BaseMainActivity extends AppCompatActivity implements INetworkTask, ISnsResponse, KeyboardHeightObserver {
    private final static String TAG = "[WebTS]" + BaseMainActivity.class.getSimpleName();

    /**
     * Null until onCreate runs findViewById, which happens after the drop-account handling and
     * after the background threads start; code that can run earlier checks for null first.
     */
    public WebView mWebView = null;
    /**
     * Target of the result Message of each step: what 4 for the global config, 1 for the config, 3
     * for install and 2 for update, each with a boolean "success" in its data.
     */
    Handler mHandler;
    /**
     * Holds the most recently started config thread; RecvGlobalCfg overwrites it with the ReadCFG
     * thread, so only the last one stays referenced.
     */
    private Thread mThread;
    /**
     * Created during field initialization with this activity, so the SNS callbacks below can
     * forward to it at any time after construction.
     */
    private final SnsLoginDelegate snsLoginDelegate = new SnsLoginDelegate(this);

    /**
     * Created in onCreate and started after the WebView is posted to; onResume attaches this
     * activity as observer, onPause detaches it and onDestroy closes it.
     */
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Replaced on each ShowProgressDialog and set to null by CloseProgressDialog, so code must not
     * assume it is non-null.
     */
    private ProgressDialog mAsyncDialog = null; // 클래스 전체에서 사용하는 변수인 mAsyncDialog
    /**
     * Extra query text built in onCreate from the launch Intent: a data query "a=1" plus a
     * wechat_extInfo of "b=2" gives "&a=1&b=2". It is reset to empty on each onCreate that has an
     * Intent.
     */
    private String mExecQuery = "";

    /**
     * Order matters: the activity registers with AppManager first, the layout is set before
     * findViewById, and the WebView is looked up only after the Intent handling, so ResDropAccount
     * called from here sees no WebView.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 중요
        AppManager.shared().SetActivity(this);
        // Registered as both the current activity and the base main activity before any worker
        // thread below is started.
        AppManager.shared().SetBaseMainActivity(this);

        // 화면 회전 및 화면 켜짐 유지 설정
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        // The portrait lock and FLAG_KEEP_SCREEN_ON apply for the whole life of this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 웹뷰 푸쉬시, 받은 WeChat data
        {
            Intent intent = this.getIntent();
            // WXEntryActivity(WeChat)에서 실행한 경우
            if (intent != null) {
                // getData is the URI the activity was launched with; when it is null, only the
                // wechat_extInfo extra can add to mExecQuery.
                Uri uri = intent.getData();
                mExecQuery = "";
                if (uri != null) {
                    CUtils.LOGD("scheme : " + uri.getScheme());
                    CUtils.LOGD("host : " + uri.getHost());
                    CUtils.LOGD("path : " + uri.getPath());
                    CUtils.LOGD("query : " + uri.getQuery());

                    mExecQuery = "&" + uri.getQuery();
                    // 탈퇴 s://res_drop_account
                    if (Objects.equals(uri.getScheme(), "tygemtsumego") && Objects.equals(uri.getHost(), "res_drop_account")) {
                        // The state parameter is stored before ResDropAccount runs; StartApp, in
                        // its branch without a saved login, later sends it once as
                        // DROP_ACCOUNT_STATE and then clears it.
                        String resDropAccount = uri.getQueryParameter("state");
                        CUtils.SetPrefString("TS_DROP_ACCOUNT_STATE", resDropAccount);
                        CUtils.LOGD("회원 탈퇴 완료 스키마 있음 state: " + resDropAccount);
                        // Runs on the main thread inside onCreate, before mWebView is assigned; an
                        // "OK" state logs the user out and any other state shows a failure toast.
                        ResDropAccount(resDropAccount);
                    }
                }

                // Null when the Intent carries no such extra; mExecQuery then keeps only the data
                // query part.
                String WeChatExt = intent.getStringExtra("wechat_extInfo");
                CUtils.LOGD("wechat_extInfo : " + WeChatExt);
                if (WeChatExt != null)
                    mExecQuery += "&" + WeChatExt;

            }
        }

        // This dialog is not shown here; ShowProgressDialog replaces it and CloseProgressDialog
        // sets the field to null.
        mAsyncDialog = new ProgressDialog(this);
        // Created before the worker threads start, because ReadGlobalCFG posts its result through
        // mHandler and would throw on a null handler.
        mHandler = new MyHandler(this);

        // Global 설정 정보 로딩
        mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                ReadGlobalCFG();
            }
        };
        // The global config download runs off the main thread, where Android forbids blocking
        // network I/O; its result arrives at mHandler as what 4.
        mThread.start();

        // Runs in parallel with the config thread and only fills the static ConstantsPop event
        // fields that successfulLogin reads.
        new Thread() {
            @Override
            public void run() {
                super.run();
                GetReqPopAutoSystem();
            }
        }.start();

        // Both calls are empty hooks in this class; CheckGooglePlayServices runs again on every
        // onResume.
        FirebaseInstanceToken();

        CheckGooglePlayServices();

        mWebView = findViewById(R.id.webView);

        // start is queued through mWebView.post, so it runs on a later main-loop pass after the
        // WebView is attached to the window.
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        // start the keyboard listener
        mWebView.post(() -> keyboardHeightProvider.start());
    }

    /**
     * 글로벌 환경 설정 정보 로딩
     */
    private void ReadGlobalCFG() {
        // Fills CCfg's global map from a line-based text file and always ends by posting a what 4
        // Message, with success false when the download or parsing throws.
        boolean isSuccess = false;
        try {
            // A map that is already non-empty is kept as is and counts as success without network
            // access; a null map is created and registered, and an empty one is filled in place.
            if (CCfg.shared().GetGlobalData() == null || CCfg.shared().GetGlobalData().isEmpty()) {
                HashMap<String, List<List<String>>> dest;
                if (CCfg.shared().GetGlobalData() == null) {
                    // 처음 로딩할때
                    dest = new HashMap<>();
                    CCfg.shared().SetGlobalData(dest);
                } else // 이미 로딩 했을 때.
                    dest = CCfg.shared().GetGlobalData();

                // The current time string is appended as the t parameter, so each request uses a
                // different URL.
                String urlString = "https://download.baduk-service.example/mobile/down_korea/service/cfg/MobileService_ts.cfg?t=" + CUtils.GetTimeString();
                URL url = new URL(urlString);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection(); // HttpURLConnection 인스턴스를 리턴한다. 이때 URL 클래스의 openConnection 메소드를 사용하면 URLConnection 인스턴스를 반환하는데 ,     이때 이를 HttpURLConnection 형변환을 해주어야 한다. 코드 참조
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setDefaultUseCaches(false);
                // Both timeouts are 5000 ms; a slow server makes connect or readLine throw, which
                // leads to the failure Message.
                httpURLConnection.setConnectTimeout(5000); // default(0) 어플리케이션이 서버에 접속할 때 Time Out 시간을 설정하는 부분 입니다. 0 일 경우 OS의 TCP stack을 따라가게 된다. 사용자가 응답이 없을 지도 모를 경우를 대독한 방어 코드라고 생각하면 된다.
                httpURLConnection.setReadTimeout(5000);// default(0)
                httpURLConnection.connect();// 웹 사이트에 접속하는 부분

                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);//문자열 숫자 변환
                BufferedReader bufferedReader = new BufferedReader(reader); // 속도 향상

                // A line is a tag line only if it starts with "/" followed by word characters; any
                // text may follow the tag, and lines that do not match are skipped.
                Pattern p = Pattern.compile("^\\/(\\w+)\\s*.*$");
                // The lazy match collects each bracketed value in order, so "/VERSION [12][3]"
                // yields the row ["12", "3"]; a tag line without brackets still adds an empty row.
                Pattern p2 = Pattern.compile("\\[(.*?)\\]");
                for (; ; ) {
                    String buf = bufferedReader.readLine();
                    if (buf == null)
                        break;

                    // 앞뒤에 공백 지움
                    buf = buf.trim();
                    if (buf.length() == 0)
                        continue;

                    Matcher m = p.matcher(buf);
                    if (!m.matches())
                        continue;
                    String tagName = m.group(1);

                    // Each tag maps to a list of rows, one per occurrence, so a tag that appears
                    // twice yields two rows in file order.
                    List<List<String>> data = dest.get(tagName);
                    if (data == null) {
                        data = new ArrayList<>();
                        dest.put(tagName, data);
                    }

                    List<String> list = new ArrayList<>();
                    m = p2.matcher(buf);
                    while (m.find()) {
                        list.add(m.group(1));
                    }

                    data.add(list);
                }
                inputStream.close();// 스트림 해제
                reader.close();
                bufferedReader.close();
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("success", isSuccess);
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        msg.what = 4;
        mHandler.sendMessage(msg);
    }

    /**
     * Closes the progress dialog, stops if the global maintenance check shows its dialog, and
     * otherwise starts ReadCFG on a new thread stored in mThread.
     */
    protected void RecvGlobalCfg() {
        CUtils.LOGD("CloseProgressDialog", "RecvGlobalCfg");
        CloseProgressDialog();

        // 서비스 가능한가를 판단한다.
        if (!CheckServiceGlobalPossible())
            return;

        mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                ReadCFG();
            }
        };
        mThread.start();
    }

    /**
     * The dialog's only button calls CUtils.Exit, so the app cannot continue without the global
     * config.
     */
    void FailedRecvGlobalCFG() {
        CUtils.LOGD("CloseProgressDialog", "FailedRecvGlobalCFG");
        CloseProgressDialog();
        new AlertDialog.Builder(this)
                .setTitle(CUtils.GetAppName())
                .setMessage(getString(R.string.ERR_CONFIG_DOWNLOAD) + "(Integration cfg)")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CUtils.Exit(BaseMainActivity.this);
                    }
                })
                .create()
                .show();
    }

    /**
     * 서비스 가능한가를 판단한다.
     */
    protected boolean CheckServiceGlobalPossible() {
        // Only the first value of the first row is read. "1000" means maintenance: a dialog with
        // the time message is shown, its OK finishes the activity, and false stops the caller. A
        // null or empty list allows service, and a first row with no values throws
        // IndexOutOfBoundsException.
        List<List<String>> list = CCfg.shared().getServiceGlobalPossible();
        if (list != null) {
            if (list.size() >= 1) {
                List<String> m = list.get(0);
                String cond = m.get(0);
                String message = GetTimeMessage();

                if (cond.equals("1000")) {
                    IAlertDialogResponse response = new IAlertDialogResponse() {
                        @Override
                        public void OnOk() {
                            finish();
                        }

                        @Override
                        public void OnCancel() {

                        }
                    };
                    MyAlertDialog dialog = new MyAlertDialog(this, "Server maintenance", message, response);
                    dialog.Show(1);

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 서버 점검 시간 메세지 반환
     *
     * @return 서버 점검 시간메세지
     */
    public String GetTimeMessage() {
        // Builds the maintenance text by filling the SERVER_MAINTENANCE format string with the six
        // parts of CCfg's Korean time info.
        String message = "";
        String msg_form = getString(R.string.SERVER_MAINTENANCE);
        String korean_times = CCfg.shared().getKoreaTimeInfo();

        // An empty value skips formatting; a null value would reach split and throw, so
        // getKoreaTimeInfo must return a string.
        if (!Objects.equals(korean_times, "")) {
            String[] ts = korean_times.split("-");
            // For example "1-2-3-4-5-6" splits into six parts and is formatted; five or seven
            // parts leave the message empty.
            if (ts.length == 6) {
                message = String.format(msg_form, ts[0], ts[1], ts[2], ts[3], ts[4], ts[5]);
            }
        }
        // The literal "SERVER_MAINTENANCE" is returned when the time info is empty or does not
        // have six parts, so the result is never empty.
        if (message.equals("")) {
            message = "SERVER_MAINTENANCE";
        }
        return message;
    }


    /**
     * Same download and parsing as ReadGlobalCFG, including the skip when the map is already
     * non-empty, but from Constants.GetCfgUrl into CCfg's main map, and it posts what 1.
     */
    private void ReadCFG() {
        boolean isSuccess = false;
        try {
            if (CCfg.shared().GetData() == null || CCfg.shared().GetData().isEmpty()) {
                HashMap<String, List<List<String>>> dest;
                if (CCfg.shared().GetData() == null) {
                    // 처음 로딩할때
                    dest = new HashMap<>();
                    CCfg.shared().SetData(dest);
                } else // 이미 로딩 했을 때.
                    dest = CCfg.shared().GetData();

                String urlString = Constants.GetCfgUrl() + "?t=" + CUtils.GetTimeString();
                URL url = new URL(urlString);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection(); // HttpURLConnection 인스턴스를 리턴한다. 이때 URL 클래스의 openConnection 메소드를 사용하면 URLConnection 인스턴스를 반환하는데 ,     이때 이를 HttpURLConnection 형변환을 해주어야 한다. 코드 참조
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setDefaultUseCaches(false);
                httpURLConnection.setConnectTimeout(5000); // default(0) 어플리케이션이 서버에 접속할 때 Time Out 시간을 설정하는 부분 입니다. 0 일 경우 OS의 TCP stack을 따라가게 된다. 사용자가 응답이 없을 지도 모를 경우를 대독한 방어 코드라고 생각하면 된다.
                httpURLConnection.setReadTimeout(5000);// default(0)
                httpURLConnection.connect();// 웹 사이트에 접속하는 부분

                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);//문자열 숫자 변환
                BufferedReader bufferedReader = new BufferedReader(reader); // 속도 향상

                Pattern p = Pattern.compile("^\\/(\\w+)\\s*.*$");
                Pattern p2 = Pattern.compile("\\[(.*?)\\]");
                for (; ; ) {
                    String buf = bufferedReader.readLine();
                    if (buf == null)
                        break;

                    // 앞뒤에 공백 지움
                    buf = buf.trim();
                    if (buf.length() == 0)
                        continue;

                    Matcher m = p.matcher(buf);
                    if (!m.matches())
                        continue;
                    String tagName = m.group(1);

                    List<List<String>> data = dest.get(tagName);
                    if (data == null) {
                        data = new ArrayList<>();
                        dest.put(tagName, data);
                    }

                    List<String> list = new ArrayList<>();
                    m = p2.matcher(buf);
                    while (m.find()) {
                        list.add(m.group(1));
                    }

                    data.add(list);
                }
                inputStream.close();// 스트림 해제
                reader.close();
                bufferedReader.close();
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("success", isSuccess);
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    /**
     * BaseMainActivity 가 시작
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            // The page is told CMD_STATE_PAUSE before super.onPause, while the WebView is still
            // running; the keyboard observer is removed afterwards, so no keyboard changes are
            // forwarded while paused.
            String CallUrl = String.format("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('%s')", "CMD_STATE_PAUSE");
            mWebView.loadUrl(CallUrl);
        }

        super.onPause();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    /**
     * 리줌
     */
    @Override
    public void onResume() {
        super.onResume();

        CUtils.LOGD(TAG, "onResume");
        if (mWebView != null) {
            // The resume command carries UrlUtils.getFoldState as its second argument.
            String CallUrl = String.format("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('%s','%s')",
                    "CMD_STATE_RESUME", UrlUtils.getFoldState(getApplicationContext()));

            mWebView.loadUrl(CallUrl);
        }

        CheckGooglePlayServices();

        // Re-attaching here pairs with the detach in onPause.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    /**
     * 앱종료시 호출
     */
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, because a dialog still showing on a
        // destroyed window is leaked; the keyboard provider is closed last.
        CUtils.LOGD("CloseProgressDialog", "onDestroy");
        CloseProgressDialog();
        super.onDestroy();
        keyboardHeightProvider.close();
    }

    /**
     * Only logs the result code; requestCode and the Intent are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        CUtils.LOGD(TAG, "onActivityResult resultCode:" + resultCode);
    }

    /**
     * 웹버전 버전 체크
     */
    protected void PrepareApp() {
        // Chooses, in order, between a maintenance stop, a forced store update, first install, a
        // full web update, per-file updates and a normal start.
        CUtils.LOGD("CloseProgressDialog", "PrepareApp");
        CloseProgressDialog();

        // 서비스 가능한가를 판단한다.
        if (!CheckServicePossible())
            return;

        // An installed app older than the config's app version blocks everything else: OK opens
        // the store and finishes, and the method returns without touching web files.
        if (CUtils.GetAppVersion() < CCfg.shared().getCfgAppVersion()) {
            IAlertDialogResponse response = new IAlertDialogResponse() {
                @Override
                public void OnOk() {
                    CUtils.GoStore();

                    finish();
                }

                @Override
                public void OnCancel() {

                }
            };
            MyAlertDialog dialog = new MyAlertDialog(this, CUtils.FindString(R.string.TITLE_NEW_VERSION), CUtils.FindString(R.string.MSG_NEW_VERSION), response);
            dialog.Show(1);
            return;
        }

        // WEB_VERSION is 0 only when it was never stored, which marks a first install. The
        // built-in web version and the app version are saved before unzipping, so the next run
        // takes the else branch whatever the unzip result.
        int webverison = CUtils.GetPrefInt("WEB_VERSION");
        if (webverison == 0) {
            CUtils.LOGD("최초설치.");
            CUtils.SetPrefInt("WEB_VERSION", Constants.GetWebVersion());
            CUtils.SetPrefInt("APP_VERSION", CUtils.GetAppVersion());

            InstallApp();
        } else {
            // Runs before the version checks, so after an app upgrade the bundled web files are
            // restored before any server update is applied over them.
            CheckZipFile();

            ArrayList<List<String>> filelist = new ArrayList<>();
            // A stored web version below the config's downloads the full zip. Otherwise the
            // per-file check may fill filelist, and the app starts directly only when it finds
            // nothing.
            if (webverison < CCfg.shared().getCfgWebVersion()) {
                CUtils.LOGD("업데이트 필요.");
                // 업데이트 필요.
                UpdateApp();
            } else if (CheckUpdateFile(filelist)) {
                DoUpdateFile(filelist);
            } else {
                CUtils.LOGD("최신버전.");
                StartApp();
            }
        }
    }

    /**
     * 준비 실패
     */
    void FailedPrepareApp() {
        // Same exit-only dialog as FailedRecvGlobalCFG, without the "(Integration cfg)" suffix.
        CUtils.LOGD("CloseProgressDialog", "FailedPrepareApp");
        CloseProgressDialog();
        new AlertDialog.Builder(this)
                .setTitle(CUtils.GetAppName())
                .setMessage(getString(R.string.ERR_CONFIG_DOWNLOAD))
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CUtils.Exit(BaseMainActivity.this);
                    }
                })
                .create()
                .show();
    }

    /**
     * 최초 설치: 번들의 TS.zip 을 루트 폴더에 압축 해제
     */
    protected void InstallApp() {
        // Runs on the calling thread, not a worker, and reports through mHandler as what 3 even on
        // failure.
        ShowProgressDialog(getString(R.string.SYSTEM_APP_FIRST_INSTALL));

        // An empty path means the bundled TS.zip could not be copied to the caches folder; only a
        // toast is shown, and the failure Message is still sent.
        String zipPath = CUtils.copyFileFromBundle("TS.zip", CUtils.GetCachesFolder());
        boolean isSuccess = false;
        if (zipPath.equals("")) {
            CUtils.ShowToast("Error : The bundle file could not be copied..");
        } else {
            String rootFolder = CUtils.GetRootFolder();
            File folder = new File(rootFolder);
            // mkdir creates only the last folder level, so the parent of the root folder must
            // already exist.
            if (!folder.exists()) {
                CUtils.LOGD("폴더 생성.");
                folder.mkdir();
            }
            isSuccess = CUtils.UnZip(zipPath, rootFolder);
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("success", isSuccess);
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        msg.what = 3;
        mHandler.sendMessage(msg);
    }

    /**
     * 웹 업데이트: 서버에서 TS.zip 을 받아 루트 폴더에 압축 해제
     */
    protected void UpdateApp() {
        // The dialog is shown on the calling thread. The download and unzip run on a new thread
        // that posts what 2 with the outcome, including after a bad URL, protocol error or I/O
        // error.
        ShowProgressDialog(getString(R.string.SYSTEM_APP_UPDATE_START));

        Runnable runnable = new Runnable() {
            String strCookie;

            @Override
            public void run() {
                try {
                    CUtils.LOGD("ZIP 다운로드 시작.");
                    String urlString = "https://download.baduk-service.example/mobile/down_korea/service/service/files/TS.zip?t=" + CUtils.GetTimeString();
                    URL url = new URL(urlString);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setDefaultUseCaches(false);
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setReadTimeout(5000);
                    // getHeaderField makes HttpURLConnection connect and read the response
                    // headers, so no explicit connect() is needed; the cookie goes into the
                    // runnable's field.
                    strCookie = httpURLConnection.getHeaderField("Set-Cookie");

                    // The body stream is passed straight to CUtils.UnZip; this method writes no
                    // zip file of its own.
                    InputStream inputStream = httpURLConnection.getInputStream();
                    CUtils.LOGD("ZIP 다운로드 완료.");

                    String rootFolder = CUtils.GetRootFolder();
                    File folder = new File(rootFolder);
                    if (!folder.exists()) {
                        CUtils.LOGD("폴더 생성.");
                        folder.mkdir();
                    }

                    if (CUtils.UnZip(inputStream, rootFolder)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("success", true);
                        Message msg = mHandler.obtainMessage();
                        msg.setData(bundle);
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("success", false);
                        Message msg = mHandler.obtainMessage();
                        msg.setData(bundle);
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    }
                    // disconnect runs only after a result Message was sent on the normal path; the
                    // exception paths do not reach it.
                    httpURLConnection.disconnect();
                } catch (MalformedURLException | ProtocolException e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success", false);
                    Message msg = mHandler.obtainMessage();
                    msg.setData(bundle);
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success", false);
                    Message msg = mHandler.obtainMessage();
                    msg.setData(bundle);
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 서비스 가능한가를 판단한다.
     */
    protected boolean CheckServicePossible() {
        // Same check as CheckServiceGlobalPossible, but on CCfg's service list from the main
        // config.
        List<List<String>> list = CCfg.shared().getServicePossible();
        if (list != null) {
            if (list.size() >= 1) {
                List<String> m = list.get(0);
                String cond = m.get(0);
                String message = GetTimeMessage();

                if (cond.equals("1000")) {
                    IAlertDialogResponse response = new IAlertDialogResponse() {
                        @Override
                        public void OnOk() {
                            finish();
                        }

                        @Override
                        public void OnCancel() {

                        }
                    };
                    MyAlertDialog dialog = new MyAlertDialog(this, "Server maintenance", message, response);
                    dialog.Show(1);

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 앱 버전이 올라갔으면 번들의 TS.zip 을 다시 압축 해제
     */
    protected void CheckZipFile() {
        // The bundle is copied to the caches folder on every call, before the version comparison
        // decides whether it is needed.
        String zipPath = CUtils.copyFileFromBundle("TS.zip", CUtils.GetCachesFolder());
        if (zipPath.equals("")) {
            CUtils.ShowToast("Error : The bundle file could not be copied..");
            return;
        }
        if (!new File(zipPath).exists())
            return;

        // Re-unpacks the bundled files only when the stored APP_VERSION is below the running app
        // version. The stored value is raised only after a successful unzip, so a failed unzip is
        // tried again on the next call.
        if (CUtils.GetPrefInt("APP_VERSION") < CUtils.GetAppVersion()) {
            String rootFolder = CUtils.GetRootFolder();
            File folder = new File(rootFolder);
            if (!folder.exists()) {
                CUtils.LOGD("폴더 생성.");
                folder.mkdir();
            }
            if (CUtils.UnZip(zipPath, rootFolder)) {
                CUtils.SetPrefInt("APP_VERSION", CUtils.GetAppVersion());
            }
        }
    }

    /**
     * 개별 업데이트가 필요한 파일 검사
     *
     * @param filelist 업데이트가 필요한 파일 항목이 추가될 리스트 (null 가능)
     * @return 업데이트할 파일이 있으면 true
     */
    protected boolean CheckUpdateFile(List<List<String>> filelist) {
        // A config file version below the built-in one turns off per-file updates entirely.
        if (CCfg.shared().getCfgFileVersion() < Constants.GetFileVersion())
            return false;

        List<List<String>> updateFiles = CCfg.shared().getCfgUpdateFile();
        if (updateFiles == null)
            return false;

        // 4번째 값이 없는 항목은 앞 항목의 파일 버전을 그대로 사용한다.
        int fileVersion = -1;
        // fileVersion starts at -1 and carries over between rows: a row with a fourth value sets
        // it and three-value rows reuse the last one, so rows before the first four-value row
        // match only if the config file version is -1.
        boolean needUpdate = false;
        for (int i = 0; i < updateFiles.size(); i++) {
            List<String> item = updateFiles.get(i);
            // A row needs at least three values and shorter rows are skipped. Revision and version
            // must be integers, or parseInt throws NumberFormatException out of this method.
            if (item.size() < 3)
                continue;

            String fileName = item.get(0);
            int fileRevision = Integer.parseInt(item.get(1));
            if (item.size() >= 4) {
                fileVersion = Integer.parseInt(item.get(3));
            }

            // Only rows whose file version equals the config's current file version are
            // considered.
            int cfgFileVersion = CCfg.shared().getCfgFileVersion();
            if (fileVersion != cfgFileVersion)
                continue;

            int savedVersion = CUtils.GetPrefInt("FILE_" + fileName);
            // Versions are compared as fileVersion * 1000000 + revision: file version 3 and
            // revision 12 give 3000012, so a stored 3000012 or higher skips the file, and a stored
            // 0 (never saved) always needs it.
            if (savedVersion != 0 && savedVersion >= cfgFileVersion * 1000000 + fileRevision)
                continue;

            // filelist may be null when the caller only wants the yes/no answer; needed rows still
            // set the result.
            if (filelist != null) {
                filelist.add(item);
            }
            needUpdate = true;
        }
        return needUpdate;
    }

    /**
     * 개별 파일 업데이트 실행
     */
    protected void DoUpdateFile(List<List<String>> filelist) {
        // Success goes back through StartApp, which checks the versions again before loading the
        // page; failure only shows a toast and leaves the app where it is.
        IDownloadFileUI response = new IDownloadFileUI() {
            @Override
            public void OnFileDownloaded(boolean success) {
                if (success) {
                    CUtils.LOGD("=======================> Succeed.");
                    StartApp();
                } else {
                    CUtils.LOGD("=======================> Failed.");
                    CUtils.ShowToast("update failed. Check your Internet status. Or Perhaps you need to reinstall.");
                }
            }
        };
        new DownloadFileUI(this, filelist, getString(R.string.SYSTEM_APP_FILE_UPDATE_START), response).show();
    }

    /**
     * Re-checks the web version and file updates first, so it can be called after any update and
     * loads the page only when nothing is left to update.
     */
    protected void StartApp() {
        CUtils.LOGD("CloseProgressDialog", "StartApp");

        CloseProgressDialog();
        ShowProgressDialog(getString(R.string.SYSTEM_APP_READY));

        int webverison = CUtils.GetPrefInt("WEB_VERSION");
        if (webverison < CCfg.shared().getCfgWebVersion()) {
            UpdateApp();
        } else {
            ArrayList<List<String>> filelist = new ArrayList<>();
            if (CheckUpdateFile(filelist)) {
               DoUpdateFile(filelist);
            } else {
                // Ad setup runs before the start URL is built, and only when ConstantsAd.AD_ENABLE
                // is set; both init calls are empty hooks here.
                UrlUtils.setAdFlag();
                // 광고 초기화
                if(ConstantsAd.AD_ENABLE) {
                    OnADInit();
                    OnADInitEx();
                }

                // 저장된 아이디, 패스워드, 사이트 코드가 있을때 처리
                String url = "";
                String appKey= CUtils.getAppKey(this);
                String upw = CUtils.GetPrefString("UPW");
                String scode = CUtils.GetPrefString("SCODE");
                // All three saved values must be non-null and non-empty. Then APPKEY, SCODE and
                // UPW are added as query parameters, which Uri.Builder encodes.
                if (upw != null && !upw.equals("") &&
                        appKey != null && !appKey.equals("") &&
                        scode != null && !scode.equals("")) {
                    // 저장된 아이디, 패스워드&사이트 코드가 있을때

                    CUtils.LOGD("저장된 아이디, 패스워드, 사이트 코드가 있을 때");
                    url = UrlUtils.getStartUrl(this);
                    Uri.Builder uriBuilder = Uri.parse(url).buildUpon()
                            .appendQueryParameter("APPKEY", appKey)
                            .appendQueryParameter("SCODE", scode)
                            .appendQueryParameter("UPW", upw);
                    url = uriBuilder.build().toString();
                } else {
                    // 처음 들어왔을때
                    CUtils.LOGD("로그인 없이 처음 들어왔을 때");
                    // Without a full saved login, the app key is saved and SCODE is set to "12",
                    // and the start URL gets only APPKEY.
                    CUtils.SetPrefString("APPKEY", appKey);
                    CUtils.SetPrefString("SCODE", String.valueOf(12));
                    url = UrlUtils.getStartUrl(this);
                    Uri.Builder uriBuilder = Uri.parse(url).buildUpon()
                            .appendQueryParameter("APPKEY", appKey);
                    // A saved drop-account state is sent once as DROP_ACCOUNT_STATE and then
                    // cleared, so the next start does not send it again.
                    String drop_account_state = CUtils.GetPrefString("TS_DROP_ACCOUNT_STATE");
                    if (drop_account_state != null && !Objects.equals(drop_account_state, "")) {
                        uriBuilder.appendQueryParameter("DROP_ACCOUNT_STATE", drop_account_state);
                        CUtils.SetPrefString("TS_DROP_ACCOUNT_STATE", "");
                    }
                    url = uriBuilder.build().toString();
                }

                CUtils.LOGD("앱을 시작합니다.");

                // Settings are applied after the URL is built but before loadUrl; the chrome and
                // view clients are attached after loadUrl is called.
                WebSettings webSettings = mWebView.getSettings();
                //브라우저에서 file 를 액세스 할 것인지를 설정합니다.
                webSettings.setAllowFileAccess(true);
                //브라우저에서 content URL 을 액세스 할 것인지를 설정합니다.
                webSettings.setAllowContentAccess(true);

                //브라우저의 기본 설정을 적용한다.
                CUtils.DefaultWebSettings(mWebView, webSettings);

                //메모리 캐시를 제거한다. (디스크 캐시는 유지)
                mWebView.clearCache(false);

                mWebView.loadUrl(url);

                //콜백을 생성하기위한 인스턴스 생성
                BaseWebChromeClient mWebChromeClient = new BaseWebChromeClient(this);
                //웹뷰 콜백을 연결한다.
                mWebView.setWebChromeClient(mWebChromeClient);
                //웹뷰 콜백을 연결한다.
                mWebView.setWebViewClient(new BaseWVClient(this, getApplicationContext()));
            }
        }
    }

    /**
     * 앱 시작 실패
     */
    void FailedStartApp() {
        // Closes the dialog and shows a toast only; it neither retries nor exits.
        CUtils.LOGD("CloseProgressDialog", "FailedStartApp");
        CloseProgressDialog();
        CUtils.LOGD("앱에 오류가 발생하여 시작할 수 없음.");
        CUtils.ShowToast(getString(R.string.ERROR_START_APP));
    }

    /**
     * ActivityWebview receives the mode as the "idx" extra and the address as "url".
     */
    public void OpenActivityWebview(int mode, String url) {
        Intent intent = new Intent(BaseMainActivity.this, ActivityWebview.class);
        intent.putExtra("idx", mode);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void SendToWebView(String what, String data) {
        // what and data go unescaped inside single quotes in a javascript: URL, so a value
        // containing a quote or backslash changes the script; mWebView must be non-null.
        String CallUrl = String.format("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('%s','%s')", what, data);
        CUtils.LOGD(TAG, "callURL:" + CallUrl);
        mWebView.loadUrl(CallUrl);
    }

    /**
     * 프로그래스 다이얼로그 오픈
     *
     * @param msg 메세지
     */
    public void ShowProgressDialog(String msg) {
        // Closing first keeps at most one progress dialog open; no dialog is created while the
        // activity is finishing.
        CloseProgressDialog();

        if (!isFinishing()) {
            mAsyncDialog = new ProgressDialog(this);
            mAsyncDialog.setTitle("");
            mAsyncDialog.setMessage(msg);
            // Cancelable, so the user can dismiss it with back; the field still refers to it until
            // CloseProgressDialog runs.
            mAsyncDialog.setCancelable(true);
            mAsyncDialog.setIndeterminate(true);
            mAsyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mAsyncDialog.show();
        }
    }

    public void CloseProgressDialog() {
        if (mAsyncDialog != null && mAsyncDialog.isShowing()) {
            mAsyncDialog.dismiss();
        }
        // Set to null whether or not the dialog was showing, so the next ShowProgressDialog always
        // creates a new one.
        mAsyncDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, even with no WebView, so the back key never finishes the
        // activity; the page receives CMD_BACK_BUTTON with an empty argument.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CUtils.LOGD(TAG, "KEYCODE_BACK");
            if (mWebView != null) {
                String callURL = String.format("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('CMD_BACK_BUTTON','%s')", "");
                mWebView.loadUrl(callURL);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 키보드 오픈
     *
     * @param orientation 화면 방향
     * @param height      키보드 높이(px)
     * @param visible     사용하지 않음
     */
    @Override
    public void onKeyboardHeightChanged(int orientation, int height, int visible) {
        // visible is ignored and visibility comes from height: orientation 1 with height 840 sends
        // "1,840,true", and height 0 sends "1,0,false".
        boolean keyboardVisibility = height > 0;

        CUtils.LOGD("onKeyboardHeightChanged in pixels: " + orientation + " " + height + keyboardVisibility);
        SendToWebView("CMD_MOBILE_KEYBOARD_VISIBILITY_CHANGED", orientation + "," + height + "," + keyboardVisibility);
    }

    /**
     * 앱 시작 팝업 광고 리스트 가져오기
     */
    private void GetReqPopAutoSystem() {
        // Called from the background thread started in onCreate, but it only builds and executes a
        // NetworkTask whose callback parses the result.
        String url = ConstantsPop.GetPopAutoSystemUrl();

        NetworkTask networkTask = new NetworkTask(url, null, new INetworkTask() {
            @Override
            public void OnNetworkResult(String output, int index, String output2) {
                if (output!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        JSONArray array = jsonObject.getJSONArray("PopAutoSystem");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            String pk = object.getString("pk");
                            // Only entries whose pk equals this package and whose flag is true are
                            // used; if several match, the last one in the array wins, because each
                            // overwrites the same static fields.
                            if (Constants.PACKAGE_NAME.equals(pk) && object.getBoolean("flag")) {
                                ConstantsPop.EVENT_POP_ON = true;
                                ConstantsPop.EVENT_POP_STIME = object.getLong("sTime");
                                ConstantsPop.EVENT_POP_ETIME = object.getLong("eTime");
                                ConstantsPop.EVENT_POP_URL = object.getString("url");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON or a missing key stops the loop and shows the exception
                        // message as a toast; fields set from earlier entries stay set.
                        CUtils.ShowToast(e.getMessage());
                    }
                }
            }
        }, -1, "");
        networkTask.execute();
    }

    /**
     * 이벤트 POP 이벤트 액티비티
     * 하루한번, 특정 로그인 POP 올라가는것 빼고 모두 여기다 등록
     *
     * @param type        이벤트 팝업 타입
     * @param url         URL
     * @param title       이벤트 팝업 타이틀
     * @param desc        이벤트 팝업 메세지
     * @param pop_one_day 이벤트 팝업 하루동안 보지않기 값
     * @return 이벤트 팝업 보여줘야되면 true, 아니면 false
     */
    public boolean OpenEventActivity(int type, String url, String title, String desc, String pop_one_day) {
        // Despite its name, it starts no activity: it only returns whether the pop-up for url may
        // be shown, and type, title, desc and pop_one_day are not read.
        boolean flag = true;
        //하루한번만 올라가야되는 이벤트 팝업일 때 처리
        String once_str = CUtils.GetPrefString("EVENT_ONCE_NEW");
        try {
            JSONObject once_json;
            // EVENT_ONCE_NEW holds a JSON object mapping URLs to day strings; an empty preference
            // gives an empty object.
            if (!once_str.equals("")) {
                once_json = new JSONObject(once_str);
            } else {
                once_json = new JSONObject();
            }
            // getString throws when url has no entry, and the catch then leaves flag true. Only an
            // entry equal to today's CUtils.GetDayString returns false.
            String once_url = once_json.getString(url);
            if (once_url.equals(CUtils.GetDayString())) {
                flag = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    //--------------------------------------------------------------------------------------------------------
    @Override
    public void OnNetworkResult(String output, int index, final String url) {

    }
    //--------------------------------------------------------------------------------------------------------
    // Initialize
    public void CheckGooglePlayServices() {

    }

    /**
     * This and the empty methods below do nothing in this class. Their callers in onCreate,
     * StartApp, successfulLogin and Logout still invoke them, so an override receives those calls.
     */
    public void FirebaseInstanceToken() {

    }
    //--------------------------------------------------------------------------------------------------------
    // 광고 및 BM

    /**
     * 보상형 광고 키값 획득
     */
    public void OnShowRewardADKey(String ADUnitID, int type) {

    }
    /**
     * 보상형 광고 Shop 획득
     */
    public void OnShowRewardADStore(String productID) {

    }
    /**
     * 전면 광고 표시
     */
    public void OnShowIntersAD() {

    }

    /**
     * 광고 초기화
     */
    public void OnADInit() {

    }

    public void OnADInitEx() {

    }

    /**
     * 배너 광고
     */
    public void OnBannerADInit(boolean isFullSize) {

    }
    public void OnBannerADDestroy(boolean isFullSize) {

    }

    public void OnSetProductRowDataList() {

    }

    public void OnBillingSetUserInfo(String userID, String name, String scode) {

    }

    public void OnBillingQueryPurchases() {

    }

    /**
     * Reports every user as a non-guest unless overridden.
     */
    public boolean OnBillingIsGuest() {
        return false;
    }

    public void OnAnalystics(String screen) {

    }

    //--------------------------------------------------------------------------------------------------------
    // Network Update
    public void OnUpdateCntMemo(int cnt) {

    }

    public void OnUpdateShopKeyCount(int cnt) {

    }

    public void OnUpdateUserData(boolean bPrime, int cntMemo) {

    }

    public void OnOpenShopActivity() {

    }
//--------------------------------------------------------------------------------------------------------
    // signIn
    public void SignInGoogle() {

    }
    public void SignInApple() {

    }

    public void SignOutGoogle() {

    }

    public void SignOutApple() {

    }

    public void SignInFB() {

    }

    public void SignOutFB() {

    }

    public void SignInNaver() {

    }

    public void SignOutNaver() {

    }

    public void SignOutKAKAO() {

    }

    public void SignInKAKAO() {

    }

    public void SignInWeChat() {

    }

    public void SignOutWeChat() {

    }

    // callback

    @Override
    public void OnSnsSignSuccess(int ret, String user_id) {
        // The SNS callbacks and the Apple web login data are passed to snsLoginDelegate unchanged.
        snsLoginDelegate.OnSnsSignSuccess(ret, user_id);
    }

    @Override
    public void OnSnsSignFail(String sns_webview_url) {
        snsLoginDelegate.OnSnsSignFail(sns_webview_url);
    }

    public void OnRecvFromAppleWebLogin(String data) {
        snsLoginDelegate.OnRecvFromAppleWebLogin(data);
    }


    /**
     * The billing hooks get the saved APPKEY and SCODE, the event pop-up is checked next, and the
     * banner hook runs last with isFullSize.
     */
    public void successfulLogin(boolean isFullSize) {
        CUtils.LOGD(TAG, "successfulLogin");
        OnBillingSetUserInfo(CUtils.GetPrefString("APPKEY"), "", CUtils.GetPrefString("SCODE"));
        OnBillingQueryPurchases();
        OnSetProductRowDataList();

        // EVENT_SHOW is static, so the pop-up check runs only for the first successful login in
        // the process.
        if (ConstantsPop.EVENT_SHOW == 0) { // 첫번째 로그인시만 팝업 이벤트 실행
            ConstantsPop.EVENT_SHOW = 1;
            if (ConstantsPop.EVENT_POP_ON) {
                // 시작시간, 현재시간, 종료시간 비교하여 이벤트 띄우기
                Long currenttime = Long.parseLong(CUtils.GetTimeStringForOurWebServer());

                // The time from CUtils.GetTimeStringForOurWebServer must parse as a long. Both
                // bounds are inclusive, so a time equal to EVENT_POP_STIME or EVENT_POP_ETIME
                // still qualifies, and the boolean OpenEventActivity returns is not used.
                if ((currenttime>=ConstantsPop.EVENT_POP_STIME) && (currenttime<=ConstantsPop.EVENT_POP_ETIME)) {
                OpenEventActivity(0,ConstantsPop.EVENT_POP_URL,"","","");
                }
            }
        }

        OnBannerADDestroy(isFullSize);
    }

    /**
     * Called from onCreate when the launch URI is the drop-account scheme.
     */
    private void ResDropAccount(String state) {

        CUtils.LOGD("웹으로 부터 회원 탈퇴 응답 state:" + state);
        if(Objects.equals(state, "OK")) {
            CUtils.ShowToast(getString(R.string.msg_drop_account_ok));
            // The SCODE preference is read before Logout clears the user preferences, so the
            // sign-out choice uses the value from before logout.
            Logout(CUtils.GetPrefString("SCODE"));
        } else {
            CUtils.ShowToast(getString(R.string.msg_drop_account_fail) + state);
            // onCreate 에서 호출될 때는 웹뷰가 아직 없다.
            if (getWebView() != null) {
                // On failure the WebView history is cleared, but only when the WebView exists.
                getWebView().clearHistory();
            }
        }
    }

    public void Logout(String scode) {
        // User preferences are cleared first, whatever scode is.
        CUtils.clearUserPref();

        // signOut
        CUtils.LOGD(TAG, "Logout scode:" + scode);
        // requireNonNull throws NullPointerException for a null scode after the preferences were
        // already cleared. "google" or "1" signs out of Google, "6" or "apple" signs out of Apple,
        // and any other value only clears preferences.
        switch (Objects.requireNonNull(scode)) {
            case "google":
            case "1":
                SignOutGoogle();
                break;
            case "6":
            case "apple":
                SignOutApple();
                break;
            default:
                break;
        }
    }

    /**
     * Returns null until onCreate has looked up the WebView.
     */
    public WebView getWebView() {
        return mWebView;
    }
}
