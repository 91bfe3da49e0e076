/*
 * Sends key=value pairs as a POST body to a URL and returns the response text, or null when the
 * status is not 200 or anything throws.
 */
package com.dalvetra.commonlibrary.utils;

import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class RequestHttpURLConnection
{
    protected String TAG  = RequestHttpURLConnection.class.getSimpleName();
    /**
     * Builds the body first, then opens the connection; the finally block disconnects it on every
     * path.
     */
    public String request(String _url, ContentValues _params)
    {
        HttpURLConnection urlConn = null;
        StringBuffer sbParams   =   new StringBuffer();

        if(_params == null) {
            sbParams.append("");
        }
        else
        {
            boolean fAndOperator = false;

            // Pairs are joined with & in valueSet order, so {a=1, b=x} gives a=1&b=x; the flag
            // turns on after the first entry, so only later entries get a separator.
            for (Map.Entry<String, Object> entry: _params.valueSet())
            {
                String key = entry.getKey();
                // Values are written as-is from toString; a null value throws here, outside the
                // try, so that exception reaches the caller.
                String val = entry.getValue().toString();
                if(fAndOperator)
                    sbParams.append("&");
                sbParams.append(key).append("=").append(val);
                if(!fAndOperator && _params.size() >=2) fAndOperator = true;
            }
        }

        String result       = "";

        try {
            URL url = new URL(_url);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Context_Type", "application/x-www-form-urlencoded;cahrset=UTF-8");
            String strParams = sbParams.toString();

            OutputStream os = urlConn.getOutputStream();
            // The body must be fully written and the stream closed before getResponseCode, which
            // sends the request and waits for the reply.
            os.write(strParams.getBytes("UTF-8")); // 출력 스트림에 출력
            os.flush();
            os.close();
            int iRspCode = urlConn.getResponseCode();
            if (iRspCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
                String line = null;
                // readLine drops line breaks, so a multi-line body comes back as one joined
                // string.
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
            if(urlConn != null)
                urlConn.disconnect();
        }

        return result;
    }

}
