/*
 * Sends HTTP or HTTPS GET requests to URLs and reports the response status as text. requestUrls
 * starts one background thread per URL; each thread calls requestUrl with error code 0 and
 * discards the result. requestUrl can also be called directly to substitute another code. A single
 * instance is created lazily by getInstance and kept in a public static field.
 */
package com.tnkfactory.ad.pub.ping;


import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.ui.Tls12SocketFactory;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class UrlPinger {
    public static UrlPinger instance;
    public static UrlPinger getInstance() {
        if(UrlPinger.instance == null) {
            UrlPinger.instance = new UrlPinger();
        }
        return UrlPinger.instance;
    }

    public final void requestUrls(final ArrayList<String> urlList) {
        if(urlList==null || urlList.isEmpty()) return;

        for(final String url : urlList) {
            new Thread(() -> {
                try {
                    UrlPinger.requestUrl(url, 0);
                }  catch (Exception e) {
                    e.printStackTrace();
                }}).start();
        }
    }

    /**
     * Replaces every [ERRORCODE] placeholder with the given code, so "...?e=[ERRORCODE]" with 5
     * becomes "...?e=5". It then picks the connection type from the "https" prefix and returns
     * text such as "HTTP ResponseCode : 200" or "Https ResponseCode : 200".
     */
    public static String requestUrl(String url, int returnErrorCode) {

        if(url!=null) {
            url = url.replace("[ERRORCODE]", returnErrorCode+"");
        }

        boolean bIsHttps = (url.startsWith("https")) ? true : false;

        HttpURLConnection con = null;

        String response = null;
        try {

            if (!bIsHttps) {
                con = (HttpURLConnection) (new URL(url).openConnection());

                con.setConnectTimeout(3000); /* milliseconds */
                con.setReadTimeout(3000);

                con.setRequestMethod("GET");

                con.setUseCaches(false);
                String returnCode = "HTTP ResponseCode : " + con.getResponseCode();
                con.disconnect();

                response = returnCode;
            }
            else {
                HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();

                conn.setReadTimeout( 3000 ); /* milliseconds */
                conn.setConnectTimeout( 3000 ); /* milliseconds */
                conn.setDoOutput( false );
                conn.setUseCaches( false );
                conn.setRequestMethod("GET");

                // HTTPS sockets for this request come from a new Tls12SocketFactory.
                SSLSocketFactory f = new Tls12SocketFactory();
                conn.setSSLSocketFactory(f);

                String returnCode = "Https ResponseCode : " + conn.getResponseCode();
                response = returnCode;

                conn.disconnect();
            }
        }
        catch (SocketException e) {
            // a failed http request reports the exception text
            if (!bIsHttps) {
                response = e.toString();
            }
        }
        catch (Exception e) {
            // On an HTTPS failure the response stays null, and that null is what the caller
            // receives.
            if (!bIsHttps) {
                response = e.toString();
            }
        }
        finally {
            // con only ever holds the plain HTTP connection; the HTTPS connection is disconnected
            // inside its own branch.
            try {
                if (con != null) {
                    con.disconnect();
                }
            }
            catch (Exception e) {

            }
        }
        Logger.d("https invoke " + url + " : return code = " + response);

        return response;
    }
}
