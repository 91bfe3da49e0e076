/*
 * A thread that sends a GET request to each URL in a list, one after another, and logs the status
 * code of each response. The constructor copies the given list, so later changes to the caller's
 * list don't affect the run, and a null list leaves nothing to ping. Each request uses a 5 second
 * connect timeout and a 5 second read timeout.
 */
package com.tnkfactory.ad.pub.tracking;


import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.ui.Tls12SocketFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * @desc url ping 던지는 thread
 */

public  final class UrlPingThread extends Thread {

    public ArrayList<String> urls ;
    public UrlPingThread(List<String> urlList) {
        this.urls = new ArrayList<String>();
        if(urlList != null) {
            urls.addAll(urlList);
        }
    }

    @Override
    public final void run() {
        // Null entries are skipped, and exceptions are caught per URL. A failure such as a
        // malformed address ends only that URL, and the loop moves on to the next one.
        for(String urlStr : urls) {
            if(urlStr!=null) {
                try {
                    URL url = new URL(urlStr);

                    if (urlStr.startsWith("http://")) {

                        HttpURLConnection con = (HttpURLConnection) url.openConnection();

                        con.setConnectTimeout(5000);
                        con.setReadTimeout(5000);
                        con.setRequestMethod("GET");
                        con.setDoOutput(false);
                        con.setUseCaches(false);
                        int returnCode = con.getResponseCode();
                        Logger.d(
                                "http invoke " + urlStr + " : return code = "
                                        + returnCode);
                    }
                    else {

                        // The inner catches cover the checked exceptions that constructing
                        // Tls12SocketFactory can throw.
                        try {
                            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

                            con.setReadTimeout( 5000 );
                            con.setConnectTimeout( 5000 );
                            con.setDoOutput( false );
                            con.setUseCaches( false );
                            con.setRequestMethod("GET");

                            SSLSocketFactory f = new Tls12SocketFactory();
                            con.setSSLSocketFactory(f);

                            int returnCode = con.getResponseCode();
                            Logger.d("https invoke " + urlStr + " : return code = " + returnCode);
                            con.disconnect();

                        }
                        catch (NoSuchAlgorithmException e){
                            e.printStackTrace();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
