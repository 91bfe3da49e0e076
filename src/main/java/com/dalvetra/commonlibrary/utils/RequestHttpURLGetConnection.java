/*
 * Sends a GET request with the given pairs in the query string and returns the response text, or
 * null when the status is not 200 or anything throws.
 */
package com.dalvetra.commonlibrary.utils;

import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class RequestHttpURLGetConnection
{
    protected String TAG  = "[WebTS]" + RequestHttpURLGetConnection.class.getSimpleName();
    public String request(String _url, ContentValues _params)
    {
        HttpURLConnection urlConn = null;
        StringBuffer sbParams = new StringBuffer();

        if(_params == null) {
            sbParams.append("");
        }
        else
        {
            boolean fAndOperator = false;
            // Joins pairs the same way as the POST variant: {a=1, b=x} becomes a=1&b=x, with keys
            // and values taken verbatim from toString.
            for (Map.Entry<String, Object> ent : _params.valueSet()){
                String key = ent.getKey();
                Object objVal = ent.getValue();
                String val = objVal.toString();
                if(fAndOperator)
                    sbParams.append("&");
                sbParams.append(key);
                sbParams.append("=");
                sbParams.append(val);
                if(!fAndOperator && _params.size() >=2) fAndOperator = true;
            }
        }

        String result       = "";

        try {
            // A ? is always added, so null or empty params give a URL ending in ?; params are not
            // encoded, so values must already be URL-safe.
            String urlStr = _url + "?" + sbParams;
            CUtils.LOGD(TAG, "GET urlStr:" + urlStr);

            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            // getResponseCode opens the connection and performs the default GET with no body.
            int iRspCode = urlConn.getResponseCode();
            if (iRspCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));

                String line = null;
                // Line breaks are dropped while joining, and a 200 reply with an empty body yields
                // an empty string, not null.
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
            }
            else  return null;
        } catch (MalformedURLException e) {
            CUtils.LOGD(TAG, "MalformedURLException e : "+e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            CUtils.LOGD(TAG, "IOException e : "+e.getMessage());
            e.printStackTrace();
            return null;
        }
        catch (Exception e)
        {
            CUtils.LOGD(TAG, "Exception e : "+e.getMessage());
            e.printStackTrace();
            return null;
        }
        finally{
            // Runs on every path, including the early null returns.
            if(urlConn != null)
                urlConn.disconnect();
        }

        return result;
    }

}
