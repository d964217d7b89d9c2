// Working replacement for the upgrade framework's download failure.
package com.iflytek.croods.cross.update.resource;

public class DownloadFailed extends Exception {

    public DownloadFailed(String message) {
        super(message);
    }
}
