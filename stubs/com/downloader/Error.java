// Stand-in for PRDownloader's download error (see PRDownloader.java).
package com.downloader;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    public String getServerErrorMessage() {
        return message;
    }
}
