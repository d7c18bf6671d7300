/*
 * Progress reports from MediaDownloadTask, each delivered on the download thread.
 */
package com.allator.gdc.data;

public interface DownloadCallback
{
    void onProgress(String currentFile, int fileCount, int totalFiles);
    void onComplete();
    void onFailure();
}
