/*
 * Modal progress dialog that runs a batch of file jobs and reports the combined result to an
 * IDownloadFileUI callback. In list mode each entry holds a relative path, a version and a URL;
 * onStart starts one background thread per entry, which fetches the URL into the www root folder
 * and posts its outcome to MyHandler. In array mode a single thread posts one progress message per
 * entry, one second apart. The handler increments the success or failure count, stores the version
 * of each successful file in preferences and refreshes the bar; the callback fires and the dialog
 * closes when all entries succeed or when successes plus failures reach the total.
 */
package com.dalvetra.commonlibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvetra.commonlibrary.CCfg;
import com.dalvetra.commonlibrary.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 다운로드 파일 UI
 */
public class DownloadFileUI extends Dialog {
    private Activity    mAct;
    private String      mTitle;
    /**
     * Count of jobs reported as successful.
     */
    private int         mNow;
    /**
     * Total number of jobs; the bar's maximum and the completion target.
     */
    private int         mCount;
    /**
     * Count of jobs reported as failed.
     */
    private int         mFail;
    /**
     * Created while the dialog is constructed, so it runs on that thread's looper, normally the UI
     * thread; all counter and view updates happen there.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private static int MSG_PROGRESS = 1;
    private static int MSG_PROGRESS2 = 2;
    private TextView    mProgressText;
    private TextView    mProgressNumber;
    private TextView    mProgressPercent;
    private ProgressBar mProgBar;
    /**
     * Set only by the array constructor; when it is null or empty, onStart uses mArListFiles
     * instead.
     */
    private String []   mArFiles;
    private List<List<String>> mArListFiles;
    private IDownloadFileUI mInterface;

    /**
     * Holds the dialog weakly so queued messages do not keep it alive; a message that arrives
     * after it has been collected is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DownloadFileUI> mCtx;

        public MyHandler(DownloadFileUI context) {
            mCtx = new WeakReference<DownloadFileUI>(context);
        }

        public void handleMessage(Message msg) {
            DownloadFileUI download = mCtx.get();
            if (download != null) {
                if(msg.what == MSG_PROGRESS){
                    Bundle data = msg.getData();
                    boolean bSuccess = data.getBoolean("success");

                    if(bSuccess) {
                        download.mNow++;
                    }else{
                        download.mFail++;
                    }

                    download.UpdateProgressData();
                }else if(msg.what == MSG_PROGRESS2){
                    Bundle data = msg.getData();
                    boolean bSuccess = data.getBoolean("success");
                    String filepath = data.getString("filepath");
                    int fileversion = data.getInt("fileversion");
                    String updatePath = data.getString("updatePath");
                    if(bSuccess){
                        // The config version is scaled by one million and added to the file's own
                        // version, so config 3 with file 25 is stored as 3000025.
                        int version = CCfg.shared().getCfgFileVersion() * 1000000 + fileversion;

                        // 각각 업데이트 된 파일의 버전은 따로 저장한다.
                        CUtils.SetPrefInt("FILE_" + filepath, version);
                        CUtils.LOGD(filepath + " updated.(" + version + ")");
                        download.mNow++;
                    }else{
                        CUtils.ShowToast(filepath + " update failed.(" + fileversion + ")");
                        download.mFail++;
                    }
                    download.UpdateProgressData();
                }
            }
        }
    }
    public DownloadFileUI(Activity activiry, List<List<String>> ar,
                          String strTitle, IDownloadFileUI interf) {
        super(activiry);
        // Sets the layout during construction so that onStart can find its views.
        Init();

        mAct = activiry;
        mArListFiles = ar;
        mCount = mArListFiles.size();
        mTitle = strTitle;
        mInterface = interf;
    }
    protected DownloadFileUI(Activity activiry, String[] ar,
                             String strTitle, IDownloadFileUI interf) {
        super(activiry);
        Init();

        mAct = activiry;
        mArFiles = ar;
        mCount = ar.length;
        mTitle = strTitle;
        mInterface = interf;
    }

    protected void Init(){
        // Not cancelable, so the back key cannot close the dialog mid-download.
        setCancelable(false);
        setContentView(R.layout.custom_progress_dlg);
    }

    /**
     * 다이얼로그 show
     */
    public void show() {
        super.show();
        // Sizes the window after super.show to 90% of screen width and 20% of height: 1080x1920
        // gives 972x384.
        Point size = CUtils.GetScreenSize(mAct);
        int x = (int) (size.x * 0.9);
        int y = (int) (size.y * 0.2);
        getWindow().setLayout(x, y);
    }

    public void hide() {
        super.hide();
    }

    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();

        mProgBar = (ProgressBar) findViewById(R.id.progressBar2);
        // The bar counts finished jobs, not bytes.
        mProgBar.setMax(mCount);
        mProgressNumber = (TextView) findViewById(R.id.progress_number);
        mProgressPercent = (TextView) findViewById(R.id.progress_percent);
        mProgressText = (TextView) findViewById(R.id.progress_text);

        mProgressText.setText(mTitle);

        // Shows "0/N" before any job reports; with zero jobs this already matches the total, so
        // the dialog closes at once.
        UpdateProgressData();
        // Array mode: one thread posts a progress message per entry, one second apart.
        if (null != mArFiles && 0 < mArFiles.length) {
            new Thread(new Runnable() {
                public void run() {
                    for (int i = 0; i < mCount; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Bundle b = new Bundle();
                        b.putBoolean("success", false);

                        Message msg = mHandler.obtainMessage();
                        msg.setData(b);
                        msg.what = DownloadFileUI.MSG_PROGRESS;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        }else{
            // List mode: only entries with at least three items start a download thread.
            mCount = mArListFiles.size();
            for(int i = 0; i < mArListFiles.size(); i++) {
                List<String> strings = mArListFiles.get(i);
                if(strings.size() >= 3) {
                    final String filepath = strings.get(0);
                    // A non-numeric version throws NumberFormatException here, on the thread
                    // running onStart.
                    final int fileversion = Integer.valueOf(strings.get(1));
                    // The current seconds are appended as "t" so each request URL differs and is
                    // not answered from a cache.
                    final String updatePath = strings.get(2) + "?t=" + CUtils.GetTimeString();

                    final String strFileInfo = String.format("%s [ver. %d] %s", filepath, fileversion, updatePath);
                    java.lang.Runnable _runnable_file_ = new java.lang.Runnable() {
                        @Override
                        public void run() {
                            try {
                                CUtils.LOGD("파일 다운로드 시작 => " + strFileInfo);

                                // Opening the input stream sends the GET; a connection error, a
                                // 5-second timeout or an HTTP error status throws and reaches the
                                // catch blocks, which report failure.
                                HttpURLConnection httpConn = (HttpURLConnection) (new URL(updatePath)).openConnection();
                                httpConn.setRequestMethod("GET");
                                httpConn.setUseCaches(false);
                                httpConn.setDefaultUseCaches(false);
                                httpConn.setConnectTimeout(5000);
                                httpConn.setReadTimeout(5000);
                                httpConn.getInputStream();

                                CUtils.LOGD("파일 다운로드 완료 => " + strFileInfo);

                                String strRoot = CUtils.GetRootFolder();
                                File newFolder = new File(strRoot);
                                if(!newFolder.exists()){
                                    CUtils.LOGD("폴더 생성.");
                                    newFolder.mkdir();
                                }
                                File targetFile = new File(strRoot + "/" + filepath);
                                // A path that resolves outside the www root is reported as a
                                // failure and nothing is written.
                                if (!isInsideFolder(newFolder, targetFile)) {
                                    SendToHandler(DownloadFileUI.MSG_PROGRESS2, false, filepath, fileversion, updatePath);
                                    return;
                                }
                                CUtils.LOGD("파일 복사 시작 => " + strFileInfo);
                                // Fetches the same URL again and writes it to the target file;
                                // Commons IO creates missing parent folders.
                                FileUtils.copyURLToFile(
                                        new URL(updatePath),
                                        targetFile);
                                CUtils.LOGD("파일 복사 완료 => " + strFileInfo);

                                SendToHandler(DownloadFileUI.MSG_PROGRESS2, true, filepath, fileversion, updatePath);
                            } catch (MalformedURLException | ProtocolException ee) {
                                ee.printStackTrace();
                                SendToHandler(DownloadFileUI.MSG_PROGRESS2, false, filepath, fileversion, updatePath);
                            } catch (IOException ee) {
                                ee.printStackTrace();
                                SendToHandler(DownloadFileUI.MSG_PROGRESS2, false, filepath, fileversion, updatePath);
                            }
                        }
                    };

                    // One thread per file, so downloads run at once and their results arrive in
                    // any order; the handler serializes the counting.
                    new Thread(_runnable_file_).start();
                }
            }
        }
    }

    /**
     * True only when the target lies strictly below the folder; the folder itself fails the check.
     * Canonical resolution can throw IOException, which the download thread reports as a failure.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Packs the outcome into a Bundle and queues it, so the counts and views are changed only on
     * the handler's thread.
     */
    private void SendToHandler(int msg_progress2, boolean b, String filepath, int fileversion, String updatePath) {
        Bundle bb = new Bundle();
        bb.putBoolean("success", b);
        bb.putString("filepath", filepath);
        bb.putInt("fileversion", fileversion);
        bb.putString("updatePath", updatePath);

        Message msg2 = mHandler.obtainMessage();
        msg2.setData(bb);
        msg2.what = msg_progress2;
        mHandler.sendMessage(msg2);
    }

    /**
     * 진행 데이터 업데이트
     */
    public void UpdateProgressData(){
        // progress set
        mProgBar.setProgress(mNow);

        // progress number set
        mProgressNumber.setText(mNow + "/" + mCount);

        // progress percent set
        int percent = (int)(((double)mNow/(double)mCount)*100.0);
        // Whole percent rounded down: 3 of 4 gives 75; with zero jobs the ratio is NaN, which
        // casts to 0.
        mProgressPercent.setText(percent + "%");

        // if all completed.
        if(mNow == mCount){
            // Only full success reports true.
            CUtils.LOGD("all files updated.");

            if(null != mInterface){
                mInterface.OnFileDownloaded(true);
            }
            this.dismiss();
        }else if(mNow + mFail == mCount){
            if(null != mInterface){
                mInterface.OnFileDownloaded(false);
            }
            this.dismiss();
        }
    }
}
