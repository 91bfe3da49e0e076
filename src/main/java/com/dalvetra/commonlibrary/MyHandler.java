/*
 * Routes the results of background steps to the main activity by message code, which the log text
 * names as 1 config download, 2 ZIP download and unpack, 3 first-install unpack and 4 global
 * config download. Each code calls the activity's success or failure method according to the
 * bundle's success flag. On success, codes 2 and 3 store the configured web version before
 * starting the app. Codes outside 1 to 4 match no branch and are ignored.
 */
package com.dalvetra.commonlibrary;

import android.os.Handler;
import android.os.Message;

import com.dalvetra.commonlibrary.utils.CUtils;

import java.lang.ref.WeakReference;

public class MyHandler extends Handler {

    //#########################################################################
    //Define.
    //#########################################################################
    private final static String TAG = ("WebSolterio Handler");

    //#########################################################################
    //Variables.
    //#########################################################################
    private final WeakReference<BaseMainActivity> mRef;

    //#########################################################################
    //Functions.
    //#########################################################################
    public MyHandler(BaseMainActivity dm) {
        mRef = new WeakReference<BaseMainActivity>(dm);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseMainActivity ac = mRef.get();
        if (ac == null)
            return;

        //다운로드 결과에 따라 화면 처리.
        if (msg.what == 2)
        {
            // getBoolean returns false when the success key is missing, so a message without it
            // counts as a failure.
            if (msg.getData().getBoolean("success"))
            {
                CUtils.LOGD("ZIP 다운로드 및 압축해제 완료.");
                // WEB_VERSION changes only on success and before StartApp runs, so code reached
                // from StartApp already sees the new value.
                CUtils.SetPrefInt("WEB_VERSION", CCfg.shared().getCfgWebVersion());
                ac.StartApp();
            }
            else
            {
                CUtils.LOGD("Error occured.");
                ac.FailedStartApp();
            }

        }
        else if (msg.what == 1)
        {
            if (msg.getData().getBoolean("success"))
            {
                CUtils.LOGD("CFG 다운로드 완료.");
                // Success here leads to PrepareApp; a failure goes to FailedPrepareApp and nothing
                // is stored.
                ac.PrepareApp();
            }
            else
            {
                CUtils.LOGD("config download error");
                ac.FailedPrepareApp();
            }
        }
        else if (msg.what == 3)
        {
            if (msg.getData().getBoolean("success"))
            {
                CUtils.LOGD("최초설치 ZIP 압축해제 완료.");
                // As after a web update, WEB_VERSION is recorded only after a successful unpack, so a
                // failed unpack leaves the stored version unchanged.
                CUtils.SetPrefInt("WEB_VERSION", CCfg.shared().getCfgWebVersion());
                ac.StartApp();
            }
            else
            {
                CUtils.LOGD("Error occured.");
                ac.FailedStartApp();
            }
        }
        else if (msg.what == 4)
        {
            if (msg.getData().getBoolean("success"))
            {
                CUtils.LOGD("CFG 글로벌 다운로드 완료.");
                // Unlike codes 2 and 3, a successful global config download stores no version.
                ac.RecvGlobalCfg();
            }
            else
            {
                CUtils.LOGD("config global download error");
                ac.FailedRecvGlobalCFG();
            }
        }
    }
}
