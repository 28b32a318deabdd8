// Stand-in for PRDownloader's result of a synchronous download (see PRDownloader.java).
package com.downloader;

public class Response {
    private final Error error;

    public Response(Error error) {
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public Error getError() {
        return error;
    }
}
