/*
 * Runs a GET request through RequestHttpURLGetConnection on a background thread. It then passes
 * the response body to an INetworkTask on the UI thread, along with the unchanged mode and pt
 * values given at construction.
 */
package com.dalvetra.commonlibrary.utils;

import android.content.ContentValues;
import android.os.AsyncTask;

public class NetworkGetTask extends AsyncTask<Void, Void, String>
{
    private String url;
    private ContentValues values;
    private INetworkTask mReceiver;
    private int mMode;
    private String mPurchaseToken;

    public NetworkGetTask(String url, ContentValues values, INetworkTask at, int mode, String pt)
    {
        this.url = url;
        this.values = values;
        mReceiver = at;
        mMode = mode;
        mPurchaseToken = pt;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result; // 요청 결과를 저장할 변수.
        RequestHttpURLGetConnection requestHttpURLConnection = new RequestHttpURLGetConnection();
        CUtils.LOGD("NetworkTaskGet Request Web : " + url);
        // Blocks until the request ends; result is null on a non-200 status or any caught error.
        result = requestHttpURLConnection.request(url, values); // 해당 URL로 부터 결과물을 얻어온다.

        return result;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        CUtils.LOGD("Response Web : " + result);

        // mReceiver must be non-null; it gets the possibly null body and decides what mode and pt
        // mean.
        mReceiver.OnNetworkResult(result, mMode, mPurchaseToken);

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
