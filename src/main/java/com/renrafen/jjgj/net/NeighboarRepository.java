/*
 * Wraps the neighbourhood forum endpoints of the smart-community service, covering boards, posts,
 * floors, likes, deletion and reporting, in callback-style methods. Every public method follows
 * the same path: it returns early unless UserData holds login info, builds a Retrofit call that
 * carries the login token, and enqueues it so the method returns at once. The raw body is then
 * read as a string and parsed with Gson into a DataRes or PageDataRes of the matching entity type,
 * which goes to the caller's ResponseCallback. Network errors, non-2xx responses and read or parse
 * errors all reach onFail with a null argument. The only shared state is the service field and the
 * UserData singleton.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.BbsBoard;
import com.renrafen.jjgj.net.entity.BbsFloor;
import com.renrafen.jjgj.net.entity.BbsPost;
import com.renrafen.jjgj.net.entity.BbsUser;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.req.PostFloorReq;
import com.renrafen.jjgj.net.req.PostGoodReq;
import com.renrafen.jjgj.net.req.PostReq;
import com.renrafen.jjgj.net.req.ReportPostReq;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instances keep no per-request state beyond the service reference, so one repository can issue
 * any number of overlapping calls, each with its own callback.
 */
public class NeighboarRepository {

    /**
     * Obtained once when the repository is constructed and reused by every method below; each
     * method reads only the token from UserData per call.
     */
    private SmartCommunityService smartCommunityService =
            SmartCommunityRestClient.getClient().getSmartCommunityService();

    /**
     * Requests one page of boards of the given boardType, with page size and page number taken
     * from req; req must be non-null, or a NullPointerException is thrown to the caller before any
     * network work starts.
     */
    public void getNeighboarTopicBoard(int boardType, CommonListReq req, final ResponseCallback<PageDataRes<BbsBoard>> responseCallback) {
        // When nobody is logged in the method returns without enqueuing anything and without
        // calling the callback, so the caller gets neither onSuccess nor onFail; the same guard
        // opens every method in this class.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.getNeighboarTopicBoard(UserData.getInstance().getLoginInfo().token,
                boardType, req.limit, req.page);
        // enqueue runs the request asynchronously, so this method returns before either callback
        // branch runs and the caller must not expect a result on return.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit calls onFailure only when no HTTP response was obtained, for example on
                // a connection error or a cancelled call; the throwable is logged, and the caller
                // receives only a null failure argument.
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for any non-2xx status, so server errors take the
                // else branch below and never reach Gson.
                if (response.body() != null) {
                    try {
                        // ResponseBody.string() reads the whole body into memory and closes it, so
                        // the body can be consumed only once; a second read here would fail.
                        String data = response.body().string();
                        // The anonymous TypeToken subclass keeps the full generic type
                        // PageDataRes<BbsBoard> at runtime, so Gson builds BbsBoard elements
                        // instead of generic maps.
                        Type type = new TypeToken<PageDataRes<BbsBoard>>() {
                        }.getType();
                        // Gson returns null for an empty body, and that null is passed to
                        // onSuccess as it is, so callers should check the result before using it.
                        PageDataRes<BbsBoard> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else {
                    // A non-2xx status is reported the same way as a network or parse error, with
                    // a null argument, so the caller cannot tell the causes apart.
                    if (responseCallback != null) {
                        responseCallback.onFail(null);
                    }
                }
            }
        });
    }

    /**
     * Loads one page of posts on board boardId, narrowed by postTypeId, using req.limit and
     * req.page; the parsed result is a PageDataRes of BbsPost.
     */
    public void getNeighboarTopicBoardPost(long boardId, long postTypeId, CommonListReq req, final ResponseCallback<PageDataRes<BbsPost>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.getNeighboarTopicBoardPost(UserData.getInstance().getLoginInfo().token, boardId,
                postTypeId, req.limit, req.page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        Type type = new TypeToken<PageDataRes<BbsPost>>() {
                        }.getType();
                        PageDataRes<BbsPost> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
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
        });
    }

    /**
     * Loads the full content of one post. Like every method in this class, it reports a read or
     * parse exception to the caller through onFail.
     */
    public void getNeighboarTopicPostContent(long postId, final ResponseCallback<DataRes<BbsPost>> responseCallback) {
        // Takes no paging parameters; the response is a single DataRes wrapping one BbsPost rather
        // than a page.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.getNeighboarTopicPostContent(UserData.getInstance().getLoginInfo().token, postId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        Type type = new TypeToken<DataRes<BbsPost>>() {
                        }.getType();
                        DataRes<BbsPost> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
                        // Unlike the other handlers, this one logs through XLog instead of
                        // printStackTrace; the caller still gets onFail(null).
                        XLog.e(e);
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
        });
    }

    /**
     * Pages through the floors of post postId with req.limit and req.page; the same non-null
     * requirement on req applies as in the other paged methods.
     */
    public void getNeighboarTopicPostFloors(long postId, CommonListReq req, final ResponseCallback<PageDataRes<BbsFloor>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.getNeighboarTopicPostFloors(UserData.getInstance().getLoginInfo().token, postId,
                req.limit, req.page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        Type type = new TypeToken<PageDataRes<BbsFloor>>() {
                        }.getType();
                        PageDataRes<BbsFloor> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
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
        });
    }

    /**
     * Submits a new floor described by postFloorReq; the reply is parsed as DataRes<String>, so
     * whatever the server puts in its data field reaches the caller as a string.
     */
    public void postFloor(PostFloorReq postFloorReq, final ResponseCallback<DataRes<String>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // postFloorReq is handed to the service unchanged; this layer neither validates nor copies
        // it.
        Call<ResponseBody> call = smartCommunityService.postFloor(UserData.getInstance().getLoginInfo().token, postFloorReq);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        Type type = new TypeToken<DataRes<String>>() {
                        }.getType();
                        // The parsed envelope is not inspected, so a 2xx reply that describes a
                        // server-side refusal still reaches onSuccess; any status it carries is
                        // for the caller to check.
                        DataRes<String> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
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
        });
    }

    /**
     * Publishes a new post built from postReq; the flow matches postFloor except that the raw
     * reply is also logged.
     */
    public void sendPost(PostReq postReq, final ResponseCallback<DataRes<String>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.sendPost(UserData.getInstance().getLoginInfo().token, postReq);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        // The raw body is logged at info level before parsing, so the log shows
                        // the server's reply even when Gson then rejects it and onFail follows.
                        XLog.i("返回数据：" + data);
                        Type type = new TypeToken<DataRes<String>>() {
                        }.getType();
                        DataRes<String> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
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
        });
    }

    /**
     * Deletes post postId as identified by the service's deleteMyPost endpoint; the reply is
     * handled as DataRes<String> and logged like sendPost.
     */
    public void deleteMyPost(long postId, final ResponseCallback<DataRes<String>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.deleteMyPost(UserData.getInstance().getLoginInfo().token, postId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        // Logged before parsing, so a failed parse still leaves the raw reply in
                        // the log.
                        XLog.i("返回数据：" + data);
                        Type type = new TypeToken<DataRes<String>>() {
                        }.getType();
                        DataRes<String> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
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
        });
    }

    /**
     * Sends a like request described by req; deletePostGoods takes the same PostGoodReq type and
     * differs only in the service method it calls.
     */
    public void sendPostGoods(PostGoodReq req, final ResponseCallback<DataRes<String>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.sendPostGoods(UserData.getInstance().getLoginInfo().token, req);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        // Logging the string reuses the value already read; calling
                        // response.body().string() again here would fail because the body is
                        // closed.
                        XLog.i("返回数据：" + data);
                        Type type = new TypeToken<DataRes<String>>() {
                        }.getType();
                        DataRes<String> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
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
        });
    }

    /**
     * Removes a like using the same request shape that sendPostGoods sends; the caller's callback
     * type and error handling are identical.
     */
    public void deletePostGoods(PostGoodReq req, final ResponseCallback<DataRes<String>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.deletePostGoods(UserData.getInstance().getLoginInfo().token, req);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        // Like the other write operations, the raw reply is logged before Gson
                        // parses it.
                        XLog.i("返回数据：" + data);
                        Type type = new TypeToken<DataRes<String>>() {
                        }.getType();
                        DataRes<String> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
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
        });
    }

    /**
     * Pages through the users attached to post postId, which arrive as a PageDataRes of BbsUser,
     * using req.limit and req.page.
     */
    public void getPostGoodList(long postId, CommonListReq req, final ResponseCallback<PageDataRes<BbsUser>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // The token, postId and paging values are forwarded in that order; req is dereferenced
        // here, so a null req fails before the call is built.
        Call<ResponseBody> call = smartCommunityService.getPostGoodList(UserData.getInstance().getLoginInfo().token, postId, req.limit, req.page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        // This is the only paged read that logs its raw reply before parsing.
                        XLog.i("返回数据：" + data);
                        Type type = new TypeToken<PageDataRes<BbsUser>>() {
                        }.getType();
                        PageDataRes<BbsUser> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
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
        });
    }

    /**
     * Loads one page of the logged-in user's own posts filtered by topicType; the user is
     * identified only by the token passed to the service.
     */
    public void getMyNeighboarTopicPost(int topicType, CommonListReq req, final ResponseCallback<PageDataRes<BbsPost>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.getMyNeighboarTopicPost(UserData.getInstance().getLoginInfo().token, topicType, req.limit, req.page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        Type type = new TypeToken<PageDataRes<BbsPost>>() {
                        }.getType();
                        PageDataRes<BbsPost> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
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
        });
    }

    /**
     * Forwards both postId and postFloorLogId to the service's deletePost endpoint; the reply is a
     * DataRes<String> like the other write calls.
     */
    public void deletePost(long postId, long postFloorLogId, final ResponseCallback<DataRes<String>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // Both identifiers are passed through unchecked; any validation of the pair happens on the
        // server.
        Call<ResponseBody> call = smartCommunityService.deletePost(UserData.getInstance().getLoginInfo().token, postId, postFloorLogId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        XLog.i("返回数据：" + data);
                        Type type = new TypeToken<DataRes<String>>() {
                        }.getType();
                        DataRes<String> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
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
        });
    }

    /**
     * Files a report described by req; unlike the other write operations, the raw reply is not
     * logged.
     */
    public void reportPost(ReportPostReq req, final ResponseCallback<DataRes<String>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.reportPost(UserData.getInstance().getLoginInfo().token, req);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        Type type = new TypeToken<DataRes<String>>() {
                        }.getType();
                        // The envelope is parsed but not inspected here, so whether the report was
                        // accepted is for the caller to read from the DataRes.
                        DataRes<String> bbsBoardPageDataRes = new Gson().fromJson(data, type);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(bbsBoardPageDataRes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else {
                    if (responseCallback != null) {
                        // Every failure path in this method, as in the others, passes null to
                        // onFail, so the callback carries no error detail.
                        responseCallback.onFail(null);
                    }
                }
            }
        });
    }
}
