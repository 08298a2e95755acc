/*
 * Callbacks for a file download: progress, saved path, or failure.
 */
package com.ralterix.client;

public interface DownloadListener {

    void onProgress(int current, int total);

    void onSuccess(String filePath);

    void onError(Exception e);
}
