/*
 * Callback that reports a download size as an int.
 */
package com.peldalio.chocolate.download;

public interface DownloadProgressListener {
    public void onDownloadSize(int size);
}
