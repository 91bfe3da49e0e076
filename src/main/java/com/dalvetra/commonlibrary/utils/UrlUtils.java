/*
 * Builds the start URL for a local index.html page, passing ad switches, ad gap, package name,
 * device model and a screen descriptor as query parameters. The screen descriptor combines the
 * default display size with a fold state guessed from display proportions. setAdFlag copies ad
 * settings from CCfg into ConstantsAd, and getADFlag reads those fields. The FLAG value therefore
 * reflects the current config only after setAdFlag has run.
 */
package com.dalvetra.commonlibrary.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.dalvetra.commonlibrary.CCfg;
import com.dalvetra.commonlibrary.constants.Constants;
import com.dalvetra.commonlibrary.constants.ConstantsAd;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;
import java.util.StringTokenizer;

public class UrlUtils {

    public static String getStartUrl(Context ctx){
        String AD_FLAG = getADFlag();
        String AD_GAP = CCfg.shared().getCfgAdGap();
        String DEVICE_MODEL = Build.MODEL;
        String DI = getDi(ctx);
        Uri startUrl = getStartUri(AD_FLAG, AD_GAP, DEVICE_MODEL, DI);
        return startUrl.toString();
    }

    public static Uri getStartUri(String ad_flag, String ad_gap, String device_model, String DI){
        // appendQueryParameter percent-encodes each value, so commas in DI or spaces in the model
        // do not break the query string.
        return Uri.parse("file:///"+CUtils.GetRootFolder() + File.separator + "index.html").buildUpon()
                .appendQueryParameter("FLAG",ad_flag)
                .appendQueryParameter("ADGAP",ad_gap)
                .appendQueryParameter("WF",Constants.PACKAGE_NAME)
                .appendQueryParameter("DI",DI)
                .appendQueryParameter("DEVICE_MODEL",device_model)
                .build();
    }

    public static void setAdFlag(){
        ConstantsAd.AD_COMPANY = CCfg.shared().getCfgAdCompany();
        ConstantsAd.AD_ENABLE = CCfg.shared().getCfgAdEnable();
        ConstantsAd.AD_ENABLE_INTERS = CCfg.shared().getCfgAdEnableInters();
        ConstantsAd.AD_ENABLE_REWARD = CCfg.shared().getCfgAdEnableReward();
        ConstantsAd.AD_ENABLE_BANNER = CCfg.shared().getCfgAdEnableBanner();
    }

    public static String getDi(Context ctx){
        if(ctx == null) return "";
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        String sModel = Build.MODEL;
        CUtils.LOGD("모델:"+sModel);
        // Models containing either listed code are always reported as pad, even when IsTablet is
        // false.
        boolean fFoldModel = sModel.contains("SM-F926") || sModel.contains("SM-F936");
        String sFloModel = getFoldState(ctx);

        Point point = new Point();
        display.getSize(point);
        int wf = point.x;
        int hf = point.y;
        // foldable models are reported like tablets
        String DI = fFoldModel ?  "pad" + "," + wf + "," + hf + "," + sFloModel : Constants.IsTablet()? "pad" + "," + wf + "," + hf + "," + sFloModel :   "phone" + "," + wf + "," + hf;
        return DI;
    }


    /**
     * Gives one digit per switch in the order enable, interstitial, reward, banner; for example,
     * true, false, true, true gives 1011.
     */
    public static String getADFlag(){
        String adFlag = "";
        adFlag += ConstantsAd.AD_ENABLE ? "1": "0";
        adFlag += ConstantsAd.AD_ENABLE_INTERS ? "1": "0";
        adFlag += ConstantsAd.AD_ENABLE_REWARD ? "1": "0";
        adFlag += ConstantsAd.AD_ENABLE_BANNER ? "1": "0";
        return adFlag;
    }


    /**
     * Keeps the text after the last ?, or the whole string if there is none; an empty input leaves
     * params null, and requireNonNull then throws NullPointerException.
     */
    public static HashMap<String, String> getInfo(String urlStr){
        HashMap<String, String> infoMap = null;
        String params = null;
        StringTokenizer st = new StringTokenizer(urlStr, "?");
        while(st.hasMoreTokens()){
            params = st.nextToken();
        }
        infoMap = CUtils.Parsing(Objects.requireNonNull(params));
        return infoMap;
    }

    public static String getFoldState(Context ctx)
    {
        String sNoFolded = "2";
        String sFolded = "1";
        // Defaults to folded (1), which is also the result below API 28 or with no context.
        String sRet = sFolded;

        if(ctx == null) return sRet;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            final DisplayManager displayManager = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
            final Display[] displays = displayManager.getDisplays();
            for (Display display : displays) {

                Display.Mode mode = display.getMode();
                CUtils.LOGD("getFoldState mode:"+mode.toString());
                int width = mode.getPhysicalWidth();
                int height = mode.getPhysicalHeight();
                CUtils.LOGD("getFoldState width:"+width);
                CUtils.LOGD("getFoldState height:"+height);
                // a tall, narrow display means the device is unfolded
                if (height / width >= 2) {
                    CUtils.LOGD("getFoldState getFoldState:"+sNoFolded);
                    sRet =  sNoFolded;
                }
            }
        }

        return sRet;

    }



}
