/*
 * Returns a Bitmap for an image URL and caches the raw bytes in an external file named by the
 * URL's hash. A missing or empty cache file triggers an HTTPS download through a
 * Tls12SocketFactory; the body is buffered in memory, decoded, then written to the cache. A cached
 * file is decoded straight from disk. Failures yield null, and old cache entries are cleared after
 * the network or disk attempt.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tnkfactory.ad.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class ImageLoader extends FileUtils {

    public static Bitmap loadBitmap(Context context, String url) {
        String hashedName = hashUrl(url);
        if (hashedName == null) {
            return null;
        }

        File targetFile = FileUtils.getExternalFile(context, hashedName);
        if (targetFile == null) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream inStream = null;
        try {
            // A zero-length file counts as uncached, so an empty cache entry is downloaded again.
            if (!targetFile.exists() || targetFile.length() <= 0) {
                Logger.d("info #1008 : " + url);

                // The cast means a plain http URL throws ClassCastException, which the catch turns
                // into a null result.
                HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(5000);
                conn.setSSLSocketFactory(new Tls12SocketFactory());
                int respCode = conn.getResponseCode();

                if (respCode != HttpURLConnection.HTTP_OK) {
                    clearOldCache(context);
                    return null;
                }

                inStream = conn.getInputStream();
                byte[] buffer = new byte[32 * 1024];
                int len;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((len = inStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }

                byte[] bytes = baos.toByteArray();
                // BitmapFactory returns null for undecodable bytes, yet those bytes are still
                // written to the cache and are decoded again on later reads.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                writeBytes(bytes, targetFile);
            } else {
                Logger.d("info #1007 : " + targetFile.getPath());
                inStream = new FileInputStream(targetFile);
                bitmap = BitmapFactory.decodeStream(inStream);
            }

        } catch (Throwable e) {
            // On any failure the message is logged and the method returns the bitmap decoded so
            // far, or null.
            Logger.e("error #1003 : " + e.toString());
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignore) {
                }
            }
        }

        clearOldCache(context);
        return bitmap;
    }
}
