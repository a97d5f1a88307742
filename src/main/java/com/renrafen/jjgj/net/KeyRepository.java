/*
 * Wraps the ad, red packet, door-opening and video-call calls of SmartCommunityService as
 * asynchronous requests whose typed Gson results come back through a ResponseCallback. Each method
 * needs login info from UserData.getInstance() and returns without sending anything, or calling
 * back, when there is none. Otherwise it sends the token with its arguments and enqueues the Call.
 * The four video methods send a caller-built JSON string as the request body, while the others
 * pass plain values. Replies take one path: read the body text, parse it, then call onSuccess, or
 * onFail(null) for a missing body, a read or parse error, or a failed call.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.res.AdRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.VideoConnectInfoRes;
import com.renrafen.jjgj.net.res.VideoConnectedRes;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request state; each call creates its own anonymous Callback.
 */
public class KeyRepository {
    /**
     * Resolved once per instance from SmartCommunityRestClient.getClient(), so every call here
     * uses the same service object.
     */
    private SmartCommunityService smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();

    public KeyRepository() {
        ;
    }


    /**
     * Requests ads for the given type, passed before the token. type is a boxed Integer and is
     * handed to the service without any check.
     */
    public void getKeyAd(Integer type, final ResponseCallback<AdRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        String token = UserData.getInstance().getLoginInfo().token;
        // The token is read just above from the same login info the guard checked.
        smartCommunityService.getKeyAd(type, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        // Retrofit gives a null body for non-2xx statuses, which leads to onFail
                        // below.
                        if (null != response.body()) {
                            try {
                                // Reads the whole body once; a second read of the same body would
                                // fail, so the text is reused for the log.
                                String ret = response.body().string();
                                // Parsed into AdRes; missing JSON fields stay at their Java
                                // defaults.
                                AdRes res = new Gson().fromJson(ret, AdRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failure or cancellation; the caller gets onFail(null) just as
                        // for a bad reply.
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Claims a red packet by its String id, sent before the token; the reply is the generic
     * CommonRes.
     */
    public void getRedPacket(String id, final ResponseCallback<CommonRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        String token = UserData.getInstance().getLoginInfo().token;
        // id goes to the service unchanged; an empty or null id is not checked here.
        smartCommunityService.getRedPacket(id, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // Only the fields CommonRes defines are filled from the reply.
                                CommonRes res = new Gson().fromJson(ret, CommonRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Opens the lock identified by lockId, with type as a second value. The reply is parsed with
     * the same AdRes type getKeyAd uses, so callers read the outcome through AdRes fields.
     */
    public void openDoor(String lockId, Integer type, final ResponseCallback<AdRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        String token = UserData.getInstance().getLoginInfo().token;
        // Argument order is lockId, type, token; the token comes last here, as in the other calls
        // in this class.
        smartCommunityService.openDoor(lockId, type, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // The reply text is parsed as AdRes, not CommonRes.
                                AdRes res = new Gson().fromJson(ret, AdRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Asks for video connection details. The request is a caller-serialized JSON string, and the
     * reply is parsed as VideoConnectInfoRes.
     */
    public void getVideoConnectInfo(String modelInJson, final ResponseCallback<VideoConnectInfoRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        // OkHttp encodes the string using the charset named in the media type, here UTF-8. The
        // body is built before the token is read, but only after the login guard passes.
        RequestBody res = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), modelInJson);
        String token = UserData.getInstance().getLoginInfo().token;
        // The body comes first and the token second, the same order as the other JSON-body calls.
        smartCommunityService.getVideoConnectInfo(res, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // A reply that does not match VideoConnectInfoRes throws
                                // JsonParseException and becomes onFail(null).
                                VideoConnectInfoRes res = new Gson().fromJson(ret, VideoConnectInfoRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Sends its JSON body to the service's videoConnected method and parses the reply as
     * VideoConnectedRes.
     */
    public void videoConnect(String modelInJson, final ResponseCallback<VideoConnectedRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        RequestBody res = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), modelInJson);
        String token = UserData.getInstance().getLoginInfo().token;
        // The same body-then-token order as getVideoConnectInfo.
        smartCommunityService.videoConnected(res, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // The parsed result, possibly with default fields, is passed to
                                // onSuccess unchanged.
                                VideoConnectedRes res = new Gson().fromJson(ret, VideoConnectedRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Sends a caller-built JSON body to videoHandoff; the outcome comes back as the generic
     * CommonRes.
     */
    public void videoHandoff(String modelInJson, final ResponseCallback<CommonRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        RequestBody res = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), modelInJson);
        String token = UserData.getInstance().getLoginInfo().token;
        // Returns at once; the reply arrives later through the callback, never as a return value.
        smartCommunityService.videoHandoff(res, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                CommonRes res = new Gson().fromJson(ret, CommonRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Unlike openDoor, which passes lockId and type as separate arguments, this sends a single
     * JSON body and expects the generic CommonRes.
     */
    public void videoOpendoor(String modelInJson, final ResponseCallback<CommonRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        RequestBody res = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), modelInJson);
        String token = UserData.getInstance().getLoginInfo().token;
        // The login was checked at the top, so the token read just above is present.
        smartCommunityService.videoOpendoor(res, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // A reply that is valid JSON of another shape still parses, and
                                // yields a CommonRes with default fields.
                                CommonRes res = new Gson().fromJson(ret, CommonRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Connection errors and cancellation end here and reach the caller only as
                        // onFail(null).
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }
}
