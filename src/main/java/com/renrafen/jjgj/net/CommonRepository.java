/*
 * Handles file uploads in two stages. First an authenticated Retrofit call asks the backend for an
 * upload token, key, action URL and domain for a file name and bucket. Then a plain OkHttp
 * multipart POST sends the file to that action URL. uploadQnFileList runs both stages for all
 * paths at once and joins the asynchronous results with shared atomic counters and a synchronized
 * list. It reports when the number of finished files, successful or not, reaches the list size.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.QnResult;
import com.renrafen.jjgj.net.entity.QnToken;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.utils.UIUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonRepository {
    private SmartCommunityService smartCommunityService;

    /**
     * Receives the tally of a list upload: the number of files processed, how many uploaded, and
     * the URLs of the uploaded ones.
     */
    public interface UploadFileListCallBack {
        public void callBack(int total, int successCount, List<String> resultList);
    }

    public CommonRepository() {
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
    }

    /**
     * Requests upload credentials for one file name in a bucket; skipped with no callback when
     * nobody is logged in.
     */
    public void getQnUploadToken(String file, String bucket, final ResponseCallback<DataRes<QnToken>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        String token = UserData.getInstance().getLoginInfo().token;
        Call<ResponseBody> call = smartCommunityService.getUploadToken(token, file, bucket);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        // A TypeToken keeps the generic argument QnToken, which a plain
                        // DataRes.class would lose to erasure, so Gson can build the nested data
                        // object.
                        Type type = new TypeToken<DataRes<QnToken>>() {
                        }.getType();
                        DataRes<QnToken> res = gson.fromJson(json, type);
                        XLog.d("onResponse: --ok--" + json);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(res);
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFail(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * Posts one local file as a multipart form to uploadUrl with the fields file, key and token,
     * the latter two coming from getQnUploadToken; the login check only gates the call, since the
     * session token is not sent here.
     */
    public void uploadQnFile(String uploadUrl, String file, String key, String token, final ResponseCallback<QnResult> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        File file1 = new File(file);
        RequestBody body = RequestBody.create(MediaType.parse(UIUtil.getMimeType(file)), file1);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("file", file1.getName(), body);
        builder.addFormDataPart("key", key);
        builder.addFormDataPart("token", token);
        builder.setType(MultipartBody.FORM);

        //构件请求
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(uploadUrl);
        requestBuilder.post(builder.build());

        Request request = requestBuilder.build();
        // This request bypasses the Retrofit service and builds a fresh default OkHttpClient, so
        // its callbacks arrive on an OkHttp worker thread.
        okhttp3.Call call = new OkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                XLog.d("onResponse: --err--" + e.getMessage());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                //response就是服务器反馈的数据
                if (response.body() != null) {
                    try {
                        // Unlike the Retrofit handlers, non-2xx statuses are not filtered out
                        // here: any body that Gson can read is passed to onSuccess.
                        String json = response.body().string();
                        XLog.d("onResponse: --ok--" + json);
                        Gson gson = new Gson();
                        QnResult result = gson.fromJson(json, QnResult.class);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(result);
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                }else {
                    if (responseCallback != null) {
                        responseCallback.onFail(null);
                    }
                }
            }

        });
    }

    /**
     * Uploads every path concurrently; a null or empty list does nothing and never calls
     * uploadFileListCallBack.
     */
    public void uploadQnFileList(List<String> filePathList, String bucketName, UploadFileListCallBack uploadFileListCallBack){
        if (filePathList != null && filePathList.size() > 0) {
            final List<String> tgtList = new ArrayList<>();
            // Works on a copy so later changes to the caller's list cannot alter the loop or the
            // size that completion is measured against.
            tgtList.addAll(filePathList);
            // successCount counts finished uploads and count counts every file that reached an end
            // state; these and resultList are touched from several network threads, hence atomics
            // and a synchronized list.
            final AtomicInteger successCount = new AtomicInteger(0);
            final AtomicInteger count = new AtomicInteger(0);
            final List<String> resultList = Collections.synchronizedList(new ArrayList<String>());
            for(int i = 0 ; i < tgtList.size() ; i++) {
                final String filePath = tgtList.get(i);
                getQnUploadToken(new File(filePath).getName(), bucketName, new ResponseCallback<DataRes<QnToken>>() {
                    @Override
                    public void onSuccess(DataRes<QnToken> res) {
                        if (res.code == 0) {
                            QnToken data = res.data;
                            String key = data.getKey();
                            String token = data.getToken();
                            String action = data.getAction();
                            // The public URL is the returned domain joined to the object key; for
                            // example, domain d and key a.jpg give d/a.jpg.
                            final String imageUrl = data.getDomain() + "/" + key;
                            uploadQnFile(action, filePath, key, token, new ResponseCallback<QnResult>() {
                                @Override
                                public void onSuccess(QnResult qnResult) {
                                    // URLs are appended in completion order, not in the order of
                                    // filePathList.
                                    resultList.add(imageUrl);
                                    successCount.addAndGet(1);
                                    final int done = count.incrementAndGet();
                                    // Only the callback that brings count up to the list size
                                    // reports; incrementAndGet returns a distinct value to each
                                    // caller, so just one of them sees the final number.
                                    if(done == tgtList.size()) {
                                        uploadFileListCallBack.callBack(count.get(), successCount.get(), resultList);
                                    }
                                }

                                @Override
                                public void onFail(CommonRes fail) {
                                    final int done = count.incrementAndGet();
                                    if(done == tgtList.size()) {
                                        uploadFileListCallBack.callBack(count.get(), successCount.get(), resultList);
                                    }
                                }
                            });
                        } else {
                            // A non-zero code means no usable credentials, so the file counts as
                            // finished but not successful.
                            final int done = count.incrementAndGet();
                            if(done == tgtList.size()) {
                                uploadFileListCallBack.callBack(count.get(), successCount.get(), resultList);
                            }
                        }
                    }

                    @Override
                    public void onFail(CommonRes fail) {
                        // Example with three files where one token request fails: count reaches 3,
                        // successCount 2, and resultList holds two URLs when the last file
                        // finishes.
                        final int done = count.incrementAndGet();
                        if(done == tgtList.size()) {
                            uploadFileListCallBack.callBack(count.get(), successCount.get(), resultList);
                        }
                    }
                });
            }
        }
    }

}
