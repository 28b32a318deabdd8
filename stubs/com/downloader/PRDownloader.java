// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry this build
// reaches serves. Only the members the app calls; files go to <name>.temp, renamed when complete.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    static Handler mainHandler;

    public static void initialize(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Runs a listener's callback on the main thread. */
    public static void deliver(Runnable callback) {
        (mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper())).post(callback);
    }
}
