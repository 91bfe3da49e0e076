/*
 * Static helpers shared across the app: toasts, WebView setup, query-string parsing, app and
 * signature info, zip extraction and asset copying, timestamps, number formatting, hashing and
 * random hex, and a few launch intents. Every preference helper reads or writes the same private
 * "pref" file through the activity returned by AppManager, so a value stored with one setter is
 * read back by the matching getter anywhere else. Paths come from the application context:
 * GetRootFolder builds on GetDocumentFolder and is the target tree that extraction and downloads
 * write into.
 */
package com.dalvetra.commonlibrary.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.commonlibrary.BaseGlobalApplication;
import com.dalvetra.commonlibrary.R;
import com.dalvetra.commonlibrary.constants.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CUtils {
    /**
     * Public and mutable; both the UTC and the Seoul formatter read it at call time, and the
     * default pattern yields 14 digits with a 24-hour clock.
     */
    public static String DATE_FORMAT = "yyyyMMddHHmmss";

    public static final String TAG = "[WebTS]";
    public static void LOGD(String tag, String text){
    }
    public static void LOGD(String text){
    }
    public static void LOGW(String text){
    }
    public static void LOGE(String text) {
    }
    public static void LOGI(String text) {
    }

    /**
     * 토스트를 표시합니다.
     * @param strMsg
     */
    public static void ShowToast(String strMsg){
        Toast.makeText(AppManager.shared().GetActivity(), strMsg, Toast.LENGTH_SHORT).show();
    }
    public static void ShowToastLong(String strMsg){
        Toast.makeText(AppManager.shared().GetActivity(), strMsg, Toast.LENGTH_LONG).show();
    }

    public static void ShowToastShop(String strMsg){
        // Unlike ShowToast, this uses the shop activity as its context.
        Activity act = AppManager.shared().getShopActivity();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strMsg);
        // The span covers the whole message, so all of it is drawn at 1.35 times the normal toast
        // text size; the toast is centred and uses the long duration.
        ssb.setSpan(new RelativeSizeSpan(1.35f), 0, strMsg.length(), 0); // set size

        Toast toast = Toast.makeText(act, ssb, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 기본적인 웹뷰 세팅을 진행합니다.
     * @param _webView
     * @param _webSettings
     */
    public static void DefaultWebSettings(WebView _webView, WebSettings _webSettings){
        // Turns on JavaScript, DOM storage, pop-up windows and file-URL access in the given
        // settings, then sets process-wide cookie and debugging options.
        _webSettings.setJavaScriptEnabled(true);
        _webSettings.setAllowFileAccessFromFileURLs(true);
        _webSettings.setAllowUniversalAccessFromFileURLs(true);
        _webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        _webSettings.setSupportMultipleWindows(true);
        _webSettings.setDomStorageEnabled(true);
        // Fixed at 100 so page text does not follow the system font-scale setting.
        _webSettings.setTextZoom(100);

        // A page loaded over HTTPS will not load HTTP subresources.
        _webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are set per WebView, so this only affects the view passed in.
        cookieManager.setAcceptThirdPartyCookies(_webView, true);

        // Static setting: it applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /**
     * 스트링 파싱
     * @param str
     * @return
     */
    public static HashMap<String, String> Parsing(String str){
        // Splits "a=1&b=x=y&c" into {a:1, b:x=y}; pieces without '=' such as "c" are dropped, a
        // repeated key keeps its last value, and nothing is URL-decoded. An empty string gives an
        // empty map.
        HashMap<String, String > hash = new HashMap<String, String>();

        String[] q = str.split("&");
        for (String value : q) {
            // Limit 2 splits only at the first '=', so the value may itself contain '='.
            String[] keyval = value.split("=", 2);
            if (keyval.length > 1) {
                hash.put(keyval[0], keyval[1]);
            }
        }

        return hash;
    }
    public static String getHashKey(Context context){
        // Returns the Base64 SHA digest of the signing certificate, or null if no signature is
        // found or any exception occurs.
        String key = null;

        try{
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for( Signature signature : info.signatures){
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the text with a line break; with several
                // signatures each pass overwrites key, so the last one is returned.
                key = new String( Base64.encode(md.digest(), 0));

                CUtils.LOGD("##### keyHash : " + key);
                System.out.println("##### keyHash : " + key);
            }
        }catch (Exception e){
            Log.e("name not found", e.toString());
        }
        if(null != key){
            return key;
        }else{
            return null;
        }
    }
    public static void OpenWebBrowser(Activity activity, String url){
        // startActivity throws ActivityNotFoundException when nothing can open the URL; it is not
        // caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        activity.startActivity(intent);
    }
    public static void SetPrefString(String key, String value){
        Activity activity = AppManager.shared().GetActivity();
        SharedPreferences pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // apply updates the in-memory map at once, so a following GetPref call sees the value, and
        // writes to disk in the background.
        editor.apply();
    }
    public static String GetPrefString(String key){
        Activity activity = AppManager.shared().GetActivity();
        SharedPreferences pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        // A null key returns "" without touching the file; a missing key also yields "".
        if( key != null) {
            String ret = pref.getString(key, "");

            return ret;
        }

        return "";
    }
    public static void SetPrefInt(String key, int value){
        Activity activity = AppManager.shared().GetActivity();
        SharedPreferences pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static int GetPrefInt(String key){
        Activity activity = AppManager.shared().GetActivity();
        SharedPreferences pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        // A missing key yields 0, the same as a stored 0.
        int ret = pref.getInt(key, 0);
        return ret;
    }
    public static void SetPrefLong(String key, Long value){
        Activity activity = AppManager.shared().GetActivity();
        SharedPreferences pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public static Long GetPrefLong(String key){
        Activity activity = AppManager.shared().GetActivity();
        SharedPreferences pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        // A missing key yields 0L; the result is boxed to Long.
        Long ret = pref.getLong(key, 0);
        return ret;
    }

    /**
     * zip 파일 해제
     * @param zipfilename
     * @param outdir
     * @return
     */
    public static boolean UnZip(String zipfilename, String outdir) {
        boolean isSuccess = true;
        try {
            // Delegates to the stream overload, then deletes the archive whether or not extraction
            // succeeded; only a missing archive skips the delete and returns false.
            isSuccess = UnZip( new FileInputStream(zipfilename), outdir);

            File zipfile = new File(zipfilename);
            if (zipfile.exists()) {
                zipfile.delete();
            }
        } catch (FileNotFoundException e) {
            isSuccess = false;
            e.printStackTrace();
        }

        return isSuccess;
    }
    /**
     * 압축 해제
     * @param stream
     * @param outdir
     * @return
     */
    public static boolean UnZip(InputStream stream, String outdir) {
        boolean isSuccess = false;

        LOGD("압축을 해제합니다.");
        try {
            // Walks entries in archive order and writes each below outdir; it returns true only if
            // the whole archive is read without an IOException.
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(stream));
            ZipEntry zentry;
            byte[] buffer = new byte[4096];
            int size = 0;

            while ((zentry = zis.getNextEntry()) != null) {
                String filename = zentry.getName();
                File file = new File(outdir + File.separator + filename);

                // 파일 경로명 보호 검사
                try {
                    // Entries whose resolved path leaves outdir are skipped one by one rather than
                    // ending the extraction.
                    ensureZipPathSafety(file, outdir);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // 대상 폴더 밖을 가리키는 항목은 건너뛴다.
                    continue;
                }

                // Directory entries only create folders; no file is written for them.
                if (zentry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }

                // Needed because an archive may list a file before, or without, its folder entry.
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);

                // read returns -1 at the end of the current entry, not of the archive, so this
                // copies exactly one entry per pass.
                while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, size);
                }

                bos.flush();
                bos.close();
            }

            zis.close();
            LOGD("압축 해제 완료.");

            // Reached only after every entry is processed.
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LOGD("압축 해제 실패.");
        } catch (IOException e) {
            e.printStackTrace();
            LOGD("압축 해제 실패.");
        }

        return isSuccess;
    }
    //파일 경로명 보호
    private static void ensureZipPathSafety(final File outputFile, final String destDirectory) throws Exception {
        File destDir = new File(destDirectory);
        // Canonical paths resolve ".." and symbolic links, so "out/../x" is compared as its real
        // location.
        String destDirPath = destDir.getCanonicalPath();
        String outputFilePath = outputFile.getCanonicalPath();

        // The trailing separator stops a sibling such as "/data/www2" from matching the prefix
        // "/data/www".
        String destDirPrefix = destDirPath.endsWith(File.separator) ? destDirPath : destDirPath + File.separator;
        // Example: outdir "/d/out" and entry "../evil" resolve to "/d/evil", which neither equals
        // "/d/out" nor starts with "/d/out/", so an exception is thrown.
        if (!outputFilePath.equals(destDirPath) && !outputFilePath.startsWith(destDirPrefix)) {
            LOGE("ensureZipPathSafety SecurityException");
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputFilePath));
        }
    }

    /**
     * 재시작
     * @param context
     */
    public static void GoHome(Context context) {
        // Brings up the launcher home screen; NEW_TASK is required because the context may be a
        // non-activity context.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 종료
     * @param activity
     */
    public static void Exit(Activity activity) {
        // Only finishes the given activity; other activities and the process stay alive.
        activity.finish();
    }

    /**
     * assets 폴더의 파일을 특정 경로로 복사
     * @param inFileName
     * @param outDir
     * @return
     */
    public static String copyFileFromBundle(String inFileName, String outDir) {
        // Copies an asset to outDir/inFileName and returns that path, or "" if any exception
        // occurs.
        AssetManager assetManager = BaseGlobalApplication.getGlobalApplicationContext().getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(inFileName);
            // The asset name is used as a relative path, so any subfolders in it must already
            // exist under outDir.
            String outFileName = outDir + File.separator + inFileName;
            out = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            return outFileName;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return "";
    }

    /**
     * 앱 버전 얻기
     * @return
     */
    public static int GetAppVersion(){
        Context context = BaseGlobalApplication.getGlobalApplicationContext();
        PackageInfo pi = null;
        // Stays -1 if the package lookup fails.
        int nVersion = -1;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            nVersion = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return nVersion;
    }
    /**
     * 이름 얻기
     * @return
     */
    public static String GetAppName() {
        Context context = BaseGlobalApplication.getGlobalApplicationContext();
        PackageInfo pi = null;
        String strAppName = "";
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),0);
            // Appending to "" turns the label CharSequence into a String.
            strAppName = strAppName + pi.applicationInfo.loadLabel(pm);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strAppName;
    }
    public static void GoStore(){
        Context context = BaseGlobalApplication.getGlobalApplicationContext();
        String strPKGName = context.getPackageName();

        try{
            // Tries the Play Store app's market: scheme first.
            Uri uri = Uri.parse("market://details?id=" + strPKGName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }catch(ActivityNotFoundException e){
            // With no app for market: links, the same page is opened as a web URL.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + strPKGName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }
    public static String GetCachesFolder(){
        Context context = BaseGlobalApplication.getGlobalApplicationContext();
        return context.getCacheDir().getAbsolutePath();
    }
    /**
     * 도큐먼트 폴더
     * @return
     */
    public static String GetDocumentFolder(){
        Context context = BaseGlobalApplication.getGlobalApplicationContext();
        return context.getFilesDir().getAbsolutePath();
    }
    public static String GetTimeString(){
        // Whole seconds since the epoch as a decimal string, for example 12345678 ms gives
        // "12345".
        Long tsLong = System.currentTimeMillis()/1000;
        String ts = tsLong.toString();

        return ts;
    }
    public static String GetDayString(){
        Long tsLong = System.currentTimeMillis();
        Date date = new Date(tsLong);
        // Two-digit day of the month in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        String day = simpleDateFormat.format(date);

        return day;
    }
    public static String GetTimeStringForOurWebServer(){
        return getKSTdatetimeAsString();
    }
    public static String getUTCdatetimeAsString() {
        // Formats now with DATE_FORMAT in UTC.
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());

        return utcTime;
    }
    /**
     * 현재 시간 얻음
     * @return
     */
    public static String getKSTdatetimeAsString() {

        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        // Same format as the UTC version but in Asia/Seoul time, despite the local variable name.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        final String utcTime = sdf.format(new Date());

        return utcTime;
    }
    public static String GetRootFolder(){
        // Root of the local web files: the app's internal files folder plus "/www".
        return GetDocumentFolder() + File.separator + "www";
    }
    /**
     * 10진수에 comma(,) 표시하는 함수
     */
    public static String MakeCommaString(String str_num){
        // Empty input gives ""; non-numeric text or a value beyond long range throws
        // NumberFormatException.
        if(str_num.length() == 0)
            return "";

        long longval;
        longval = Long.parseLong(str_num);

        // "1234567" becomes "1,234,567" and "-1234" becomes "-1,234"; the grouping symbol comes
        // from the default locale.
        DecimalFormat formatter = new DecimalFormat("###,###");
        String formattedStringPrice = formatter.format(longval);

        return formattedStringPrice;
    }
    /**
     *  문자열 자원 읽어옴
     */
    public static String FindString(int resId) {
        // Returns "" when AppManager has no current activity.
        if(AppManager.shared().GetActivity() != null) {
            return AppManager.shared().GetActivity().getString(resId);
        }

        return "";
    }
    /**
     * 언어 문자열 얻음
     * @return
     */
    public static String GetLocaleLangString() {
        // For example "ko-KR"; a locale with no country gives a trailing "-", as in "en-".
        return Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
    }

    /**
     * 화면 크기 얻음
     * @param activity
     * @return
     */
    public static Point GetScreenSize(Activity activity) {
        // The size is read from the activity's window manager, in pixels.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point pt = new Point();

        display.getSize(pt);
        return pt;
    }

    public static String Digest(String alg, String value) {
        String ret = "";
        try {
            // getBytes uses the platform default charset.
            byte[] utf8bytes = value.getBytes();

            MessageDigest md = MessageDigest.getInstance(alg);
            md.update(utf8bytes);

            byte byteData[] = md.digest();

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits and substring drops the first, keeping two
                // lowercase digits with a leading zero: byte 0x0a gives 266, "10a", then "0a".
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

            ret = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An unknown algorithm name gives "" instead of an exception.
            ret = "";
        }

        return ret;
    }
    public static String GetRandByte() {
        byte[] baRandomBytes = new byte[8];
        // Eight bytes are formatted to 16 hex characters.
        new Random().nextBytes(baRandomBytes);

        StringBuilder sb = new StringBuilder();
        for (byte b : baRandomBytes) {
            // For a negative byte, %02x prints its unsigned value, so -1 becomes "ff" and every
            // byte gives exactly two characters.
            sb.append( String.format("%02x", b) );
        }

        return sb.toString();
    }
    /**
     * Android ID 얻음
     *
     * @param context
     * @return
     */
    public static String getAppKey(Context context){
        // Returns the device's Settings.Secure.ANDROID_ID.
        String strAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        return strAndroidID;
    }

    /**
     * 유저 정보를 지운다.
     */
    public static void clearUserPref(){
        // Overwrites the three keys with "" rather than removing them; GetPrefString returns ""
        // for either.
        SetPrefString("APPKEY" , "");
        SetPrefString("UPW"    , "");
        SetPrefString("SCODE"  , "");
    }

    /**
     * 버전 정보 띄움
     */
    public static void showVersion(String strUrl){
        // Builds a toast such as "AppVer:12 | WebVer:5 | FileVer:…", then adds pres and mres lines
        // read from the URL's parameters when present.
        int nWebVersion = CUtils.GetPrefInt("WEB_VERSION");
        StringBuilder sb = new StringBuilder();

        sb.append("AppVer:" + CUtils.GetAppVersion());
        sb.append(" | WebVer:" + nWebVersion);
        sb.append(" | FileVer:" + Constants.GetFileVersion());

        // An empty URL skips parameter lookup and shows only the version line.
        if(!Objects.equals(strUrl, "")) {
            final HashMap<String, String> qs = UrlUtils.getInfo(strUrl);
            String strPres = "";
            String strMres = "";

            // A missing parameter becomes "", which the checks below treat as absent.
            strPres = Objects.toString(qs.get("pres"), "");
            strMres = Objects.toString(qs.get("mres"), "");

            if(!Objects.equals(strPres, "")){
                sb.append("\npres : " + strPres);
            }

            if(!Objects.equals(strMres, "")){
                sb.append("\nmres : " + strMres);
            }
        }

        CUtils.ShowToast(sb.toString());
    }

    public static void sendHelpEmail(String strUrl){
        // Opens an email composer addressed to the URL's "email" parameter, or shows a toast when
        // no email app is found.
        Activity act = AppManager.shared().GetActivity();
        String strEmail = "";

        if(!Objects.equals(strUrl, "")) {
            final HashMap<String, String> qs = UrlUtils.getInfo(strUrl);

            // Stays null when the URL has no email parameter.
            strEmail = qs.get("email");
        }

        Intent intentTo = new Intent(Intent.ACTION_SENDTO);
        intentTo.setData(Uri.parse("mailto:"));

        String[] to = {strEmail};

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, to);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The mailto: selector limits the chooser to email apps while ACTION_SEND still
            // carries the recipient extras.
            intent.setSelector( intentTo );

            if (intent.resolveActivity(act.getPackageManager()) != null) {
                act.startActivity(intent);
            } else {
                // Thrown so the no-resolver case shares the catch block's toast.
                throw new ActivityNotFoundException();
            }
        }catch( ActivityNotFoundException ex ) {
            Toast.makeText(act, act.getString(R.string.no_email_applications_installed)
                    , Toast.LENGTH_SHORT).show();
        }
    }
}
