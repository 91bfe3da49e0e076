/*
 * Loads a bitmap from a URL off the main thread and shows it in the given ImageView when done; the
 * URL comes from the constructor.
 */
package com.dalvetra.commonlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    private String url;

    public DownloadImageTask(String url, ImageView bmImage) {
        this.url = url;
        this.bmImage = bmImage;
    }

    /**
     * Any failure (bad URL, I/O error, data that cannot be decoded) is logged and yields null
     * rather than throwing.
     */
    protected Bitmap doInBackground(String... urls) {
        Bitmap mIcon11 = null;
        try {
            InputStream in = new URL(url).openStream();
            mIcon11 = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            CUtils.LOGD("Error"+e.getMessage());
            e.printStackTrace();
        }
        return mIcon11;
    }

    /**
     * Runs on the UI thread; a null result clears the view's image.
     */
    protected void onPostExecute(Bitmap result) {
        bmImage.setImageBitmap(result);
    }
}
