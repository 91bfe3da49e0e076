/*
 * Runs doInBackground on a worker thread, then posts doInUiThread to the main looper; subclasses
 * override both steps.
 */
package com.talralin.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ADXAsyncTaskUtil {
    /**
     * Each instance has its own single thread, so repeated execute calls run one after another.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler = new Handler(Looper.getMainLooper());

    public void execute() {
        executor.execute(new Runnable() {
            @Override public void run() {
                doInBackground();
                // The UI step is posted only after doInBackground returns, and an exception there
                // skips it.
                handler.post(new Runnable() {
                    @Override public void run() {
                        doInUiThread();
                    }
                });
            }
        });
    }

    public void doInBackground(){
    }

    public void doInUiThread(){
    }

}
