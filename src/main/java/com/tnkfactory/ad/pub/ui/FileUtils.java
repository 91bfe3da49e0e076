/*
 * Static helpers for an image cache in a subdirectory of the app's external Pictures files
 * directory. They resolve a cache file, prune old files no more often than an interval stored in
 * PrefsStore, name files by an MD5 hash of the URL path, and write bytes. Failures are logged and
 * become a null result or a no-op instead of being thrown.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.os.Environment;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.crypto.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Creates the cache subdirectory on demand but not the file itself; returns null only when
     * resolving or creating the directory throws.
     */
    public static File getExternalFile(Context context, String name) {
        File pubDir = null;
        try {
            File filesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            pubDir = new File(filesDir, "tnkpub");
            if (!pubDir.exists()) pubDir.mkdirs();
        } catch (Exception e) {
            Logger.e(ErrorMessage.builderOf("error #1001 : ").append(e.toString()).toString());
            pubDir = null;
        }

        if (pubDir == null) return null;
        return new File(pubDir, name);
    }

    public static void clearOldCache(Context context) {
        long lastChecked = System.currentTimeMillis();
        PrefsStore prefsStore = PrefsStore.getInstance(context);
        // A missing timestamp reads as 0, so the first call always prunes.
        long lastCheckedDate = prefsStore.getPrefs(prefsStore.context).getLong("__tnk_0007_", 0);
        // at most once a day
        if (lastChecked - lastCheckedDate < 86400000L) return;

        Logger.d("info #1005");
        try {
            // files older than 21 days are removed
            long removeBefore = System.currentTimeMillis() - 1814400000L;
            File cacheDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tnkpub");
            // listFiles gives null when the directory does not exist, which skips the loop;
            // subdirectories are never deleted, since only plain files are checked.
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.exists() && file.isFile()) {
                        if (file.lastModified() < removeBefore) {
                            Logger.d("info #1006 : " + file.getName());
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(ErrorMessage.builderOf("error #1005 : ").append(e.toString()).toString());
        }
        // Runs after the scan whether or not the scan threw.
        PrefsStore.getInstance(context).recordLastUpdate();
    }

    /**
     * The scheme and everything up to the first slash are dropped, so a path such as "img/a.png"
     * gets one name whatever host or scheme served it. A path that starts with a slash or has none
     * is hashed whole, and a null URL is logged and gives null.
     */
    public static String hashUrl(String imgUrl) {
        try {
            String path = imgUrl.replace("http://", "");
            path = path.replace("https://", "");
            int pos = path.indexOf("/");
            if (pos > 0) path = path.substring(pos + 1);
            return EncryptUtils.md5Hex(path);
        } catch (Exception e) {
            Logger.e(imgUrl);
            Logger.e("error #1002 : " + e.toString());
            return null;
        }
    }

    /**
     * Overwrites target; errors are logged rather than thrown, and the stream is closed in every
     * case.
     */
    public static void writeBytes(byte[] datas, File target) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            fos.write(datas);
        } catch (Exception e) {
            Logger.e("## error writing to file " + e.toString());
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

}
