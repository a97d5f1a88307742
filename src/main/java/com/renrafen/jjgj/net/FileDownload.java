/*
 * Queues a file download through the system DownloadManager after checking that the application
 * context exists and that external-storage write permission is granted. Any failed check returns
 * silently with nothing queued.
 */
package com.renrafen.jjgj.net;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.renrafen.jjgj.app.SmartCommunityApplication;

import java.io.File;

public class FileDownload {
    /**
     * 下载文件
     */
    public static void downloadFile(String url, String fileName) {
        // 检查权限状态
        Context mContext = SmartCommunityApplication.getAppContext();
        if (null == mContext) {
            return;
        }
        int permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // -1 is PackageManager.PERMISSION_DENIED; the permission is never requested here, the
        // method only gives up.
        if (permission == -1) {
            // 没有权限，直接返回
            return;
        }

        DownloadManager downloadManager = (DownloadManager) SmartCommunityApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if (null == downloadManager) {
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);//指明只能在WIFI状态下
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setAllowedOverRoaming(false);
        // fileName is used as a full file path for the destination, not as a name inside a
        // download folder.
        request.setDestinationUri(Uri.fromFile(new File(fileName)));
        request.allowScanningByMediaScanner();
        downloadManager.enqueue(request);
    }
}
