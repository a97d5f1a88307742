/*
 * Checks for a new app version through UpdateAppManager, using SmartHttpManager for a GET with
 * empty parameters and a download folder under the app's root directory. The server response is
 * parsed into an UpdateAppBean: an update is offered only when the "appUpdate" object has a
 * non-empty updateUrl and a versionCode above CommonParams.versionCode. The caller's
 * UpdateListener is told when the user cancels the update dialog or when no new version is found.
 * Both overloads build the same request; the BaseActivity one also requests storage permission
 * when an update is found.
 */
package com.renrafen.jjgj.manager;

import android.Manifest;
import android.text.TextUtils;

import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.req.CommonParams;
import com.renrafen.jjgj.ui.activity.BaseActivity;
import com.renrafen.jjgj.update.SmartHttpManager;
import com.renrafen.jjgj.utils.FileUtils;
import com.renrafen.jjgj.utils.PermissionUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {
    /**
     * Callbacks to the caller: onCancel when the update dialog is dismissed, onNoUpdate when the
     * check finds no newer version.
     */
    public interface UpdateListener{
        void onCancel();
        void onNoUpdate();
    }

    /**
     * Variant for XUtilsBaseActivity; it never checks or requests storage permission before
     * offering the update.
     */
    public static void checkUpdate(final XUtilsBaseActivity activity, final UpdateListener updateListener) {
        // The downloaded package goes into a "download" folder under the app's root directory.
        String targetPath = FileUtils.getRootDir(activity) + File.separator + "download";
        new UpdateAppManager
                .Builder()
                .setActivity(activity)
                .setHttpManager(new SmartHttpManager())
                .setPost(false)
                .setParams(new HashMap<String, String>())
                .setTargetPath(targetPath)
                .setUpdateUrl("&&&")
                .dismissNotificationProgress()
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                        // Fires only when the user cancels the update notice dialog, not when the
                        // check itself fails.
                        updateListener.onCancel();
                    }
                })
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        //json：json字符串
                        try {
                            // optJSONObject returns null when "appUpdate" is missing or not an
                            // object; the bean is then returned with no update flag set.
                            JSONObject jsonObject = new JSONObject(json)
                                    .optJSONObject("appUpdate");
                            if (jsonObject != null) {
                                String url = jsonObject.optString("updateUrl");
                                int code = jsonObject.optInt("versionCode");
                                // Example: a server versionCode of 12 against an installed
                                // CommonParams.versionCode of 12 gives "No"; 13 gives "Yes". An
                                // empty updateUrl also forces "No" whatever the code.
                                if (TextUtils.isEmpty(url) || code <= CommonParams.versionCode) {
                                    updateAppBean
                                            .setUpdate("No");
                                } else {
                                    // The update is treated as forced when updateType is 1; any
                                    // other value, including a missing one, leaves it optional.
                                    updateAppBean
                                            .setUpdate("Yes")
                                            //版本号
                                            .setNewVersion(jsonObject.optString("versionName"))
                                            //下载地址
                                            .setApkFileUrl(url)
                                            //apk大小
                                            .setTargetSize(jsonObject.optString("updateSize"))
                                            .setConstraint(
                                                    jsonObject.optInt("updateType") == 1)
                                            .setUpdateLog(
                                                    jsonObject.optString("updateContent"));

                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is treated as "no update" rather than passed on.
                            e.printStackTrace();
                            updateAppBean
                                    .setUpdate("No");
                        }
                        return updateAppBean;
                    }

                    @Override
                    public void noNewApp(String error) {
                        // The error text from the library is not forwarded; the listener only
                        // learns that there is no update.
                        updateListener.onNoUpdate();
                    }
                });
    }
    /**
     * Variant for BaseActivity; it differs only in requesting storage permission once a newer
     * version is found.
     */
    public static void checkUpdate(final BaseActivity activity, final UpdateListener updateListener) {
        String targetPath = FileUtils.getRootDir(activity) + File.separator + "download";
        new UpdateAppManager
                .Builder()
                .setActivity(activity)
                .setHttpManager(new SmartHttpManager())
                .setPost(false)
                .setParams(new HashMap<String, String>())
                .setTargetPath(targetPath)
                .setUpdateUrl("&&&")
                .dismissNotificationProgress()
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                        updateListener.onCancel();
                    }
                })
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        //json：json字符串
                        try {
                            JSONObject jsonObject = new JSONObject(json)
                                    .optJSONObject("appUpdate");
                            if (jsonObject != null) {
                                String url = jsonObject.optString("updateUrl");
                                int code = jsonObject.optInt("versionCode");
                                if (TextUtils.isEmpty(url) || code <= CommonParams.versionCode) {
                                    updateAppBean
                                            .setUpdate("No");
                                } else {
                                    // The permission request is only started here; parsing does
                                    // not wait for the user's answer, and the bean is marked "Yes"
                                    // either way.
                                    if (!PermissionUtil.checkPermission(activity,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        activity.requestPermission(
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                    }
                                    updateAppBean
                                            .setUpdate("Yes")
                                            //版本号
                                            .setNewVersion(jsonObject.optString("versionName"))
                                            //下载地址
                                            .setApkFileUrl(url)
                                            //apk大小
                                            .setTargetSize(jsonObject.optString("updateSize"))
                                            .setConstraint(
                                                    jsonObject.optInt("updateType") == 1)
                                            .setUpdateLog(
                                                    jsonObject.optString("updateContent"));

                                }
                            }
                        } catch (JSONException e) {
                            // As in the other overload, a parse failure becomes "No".
                            e.printStackTrace();
                            updateAppBean
                                    .setUpdate("No");
                        }
                        return updateAppBean;
                    }

                    @Override
                    public void noNewApp(String error) {
                        // Same as the other overload: only the no-update outcome is reported.
                        updateListener.onNoUpdate();
                    }
                });
    }
}
