/*
 * Downloads a URL into an external cache file named by the URL's hash and returns that file's
 * path, streaming the body to disk in 4 KB chunks. An existing file is returned without any
 * network call. A failed or timed-out download deletes the partial file so that it is not taken as
 * cached later. Old cache entries are cleared only after a successful download.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;

import com.tnkfactory.ad.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class UrlResolver extends FileUtils {

    // Returns the cached file path, an empty string on timeout, or null on failure.
    public static String downloadFile(Context context, String url) {
        long start = System.currentTimeMillis();
        String hashedName = hashUrl(url);
        if (hashedName == null) {
            return null;
        }

        File targetFile = FileUtils.getExternalFile(context, hashedName);
        if (targetFile == null) {
            return null;
        }
        // Any existing file counts as a hit, even an empty one, unlike in loadBitmap.
        if (targetFile.exists()) {
            return targetFile.getPath();
        }

        InputStream in = null;
        FileOutputStream out = null;
        try {
            // An http URL fails the HTTPS cast and ends in the generic catch, which returns null.
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(10000);
            conn.setSSLSocketFactory(new Tls12SocketFactory());
            int respCode = conn.getResponseCode();

            if (respCode != HttpURLConnection.HTTP_OK) {
                targetFile.delete();
                return null;
            }

            in = conn.getInputStream();
            out = new FileOutputStream(targetFile);

            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                // The 10-second limit runs from method entry. A download whose individual reads
                // each stay under the read timeout still aborts once 10000 ms have passed in
                // total.
                if (System.currentTimeMillis() - start > 10000L) {
                    throw new SocketTimeoutException("socket timeout");
                }
                out.write(buffer, 0, length);
            }

        } catch (SocketTimeoutException stoExc) {
            // Connect and read timeouts thrown by the connection also land here and return the
            // empty string.
            targetFile.delete();
            return "";
        } catch (Throwable th) {
            targetFile.delete();
            Logger.e("error #1004 : " + th.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
        clearOldCache(context);
        return targetFile.getPath();
    }
}
