// Stand-in for PRDownloader's download request (see com/downloader/PRDownloader.java): a plain
// HTTP GET written to <dir>/<name>.temp and renamed to <dir>/<name> once complete.
package com.downloader.request;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger IDS = new AtomicInteger();
    private final String url, dirPath, fileName;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Downloads on a worker thread; the listener is called on the main thread. */
    public int start(final OnDownloadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Response response = executeSync();
                PRDownloader.deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(response.getError());
                        }
                    }
                });
            }
        });
        // Ids come from a counter here, so repeated requests for one file get new ids, while the
        // library derives the id from url, folder and name.
        return IDS.incrementAndGet();
    }

    /** Downloads on the calling thread. */
    public Response executeSync() {
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                return new Response(new Error("HTTP " + code));
            }
            // The temp file is rewritten from its start, where the library resumes a partial one.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            File file = new File(dir, fileName);
            file.delete();
            if (!temp.renameTo(file)) {
                return new Response(new Error("cannot rename " + temp));
            }
            return new Response(null);
        } catch (IOException e) {
            temp.delete();
            return new Response(new Error(String.valueOf(e)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
