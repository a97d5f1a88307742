/*
 * Hosts a web page in a WebView, opened through the static open helpers, which pass the URL, an
 * optional title and two check flags as extras. When login checking is on and HeliUtils accepts
 * the URL, the stored login token is added to the URL as a token query parameter before loading.
 * The WebView hands WeChat pay and tel: links to the system, shows load progress, and after a page
 * of one fixed host finishes loading it calls that page's getToken function with the token. Both
 * the back key and the header back listener go through goBack, which skips history entries marked
 * as replaced or go-back and closes the activity when no other entry remains.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.LoginInfo;
import com.renrafen.jjgj.utils.HeliUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_h5_brower)
public class H5BrowerActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.webview)
    private WebView mWebview;

    @ViewInject(R.id.header_left_close_rl)
    private RelativeLayout header_left_close_rl;

    @ViewInject(R.id.wv_pg)
    private ProgressBar wv_pg;

    private String mWebViewUrl;
    private String titleStr;

    public static void open(Context myContext, String url, String title) {
        // Opens with both login and permission checks turned on.
        open(myContext, url, title, true, true);
    }

    public static void open(Context myContext, String url, String title, boolean checkLoginFlag, boolean checkPermissionFlag) {

        Intent intent = new Intent();
        intent.setClass(myContext, H5BrowerActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("checkLoginFlag", checkLoginFlag);
        intent.putExtra("checkPermissionFlag", checkPermissionFlag);
        Log.i("mWebViewUrl", "url=" + url);
        Log.i("mWebViewUrl", "checkLoginFlag=" + checkLoginFlag);
        Log.i("mWebViewUrl", "checkPermissionFlag=" + checkPermissionFlag);
        // The title extra is added only when it is non-empty, so a null or empty title lets the
        // page's own title be used.
        if (!TextUtils.isEmpty(title))
            intent.putExtra("title", title);
        // NEW_TASK lets a non-activity context start the page; CLEAR_TOP brings back an existing
        // instance of this activity and clears the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myContext.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("mWebViewUrl", "onCreate=");
        // The flags are set before super.onCreate runs; each defaults to true when its extra is
        // absent, and a null extras bundle is caught, leaving the fields unchanged.
        try {
            checkLoginFlag = getIntent().getExtras().getBoolean("checkLoginFlag", true);
            checkPermissionFlag = getIntent().getExtras().getBoolean("checkPermissionFlag", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        initViews();
    }

    /**
     * 日志中隐藏登录token
     */
    private static String maskToken(String url, LoginInfo loginInfo) {
        // Returns the URL unchanged when there is no URL, no login info or a blank token;
        // otherwise every copy of the token is replaced, so "p?token=abc" with token "abc" is
        // logged as "p?token=***".
        if (url == null || loginInfo == null || StringUtils.isTrimEmpty(loginInfo.token)) {
            return url;
        }
        return url.replace(loginInfo.token, "***");
    }

    private void initViews() {

        if (getIntent() != null) {
            mWebViewUrl = (String) getIntent().getExtras().get("webUrl");
            titleStr = (String) getIntent().getExtras().get("title");

        }

        LoginInfo loginInfo = UserData.getInstance().getLoginInfo();
        // The token is joined with "&" when the URL already has a query and with "?" otherwise, so
        // "p?x=1" becomes "p?x=1&token=T" and "p" becomes "p?token=T"; with no token the URL is
        // kept as it is.
        if (checkLoginFlag && HeliUtils.checkUrlInWhiteList(mWebViewUrl)) {
            if (mWebViewUrl.contains("?")) {
                if (loginInfo != null && !StringUtils.isTrimEmpty(loginInfo.token)) {
                    mWebViewUrl = mWebViewUrl + "&token=" + loginInfo.token;
                    Log.i("mWebViewUrl", "mWebViewUrl11=" + maskToken(mWebViewUrl, loginInfo));
                }
            } else {
                if (loginInfo != null && !StringUtils.isTrimEmpty(loginInfo.token)) {
                    mWebViewUrl = mWebViewUrl + "?token=" + loginInfo.token;
                    Log.i("mWebViewUrl", "mWebViewUrl22=" + maskToken(mWebViewUrl, loginInfo));
                }
            }
        }

        Log.i("mWebViewUrl", "mWebViewUrl3333=" + maskToken(mWebViewUrl, loginInfo));
        // A title passed in takes priority, and onReceivedTitle uses the page's title only when
        // none was passed.
        if (!TextUtils.isEmpty(titleStr)) {
            setTitle(titleStr);
        }

        WebSettings webSettings = mWebview.getSettings();
        // setLoadWithOverviewMode屏幕适配：true  false的话要考虑缩放
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Wide viewport together with overview mode makes pages lay out at their own width and
        // then fit the screen.
        webSettings.setUseWideViewPort(true);

        //启用或禁用 WebView 中的 JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        // The mixed-content setting exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //是否允许在安全连接(https)中加载非安全连接资源(http)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebview.setWebChromeClient(new WebChromeClient() {

            /**
             * 获取web页中的title用来设置
             */
            @Override
            public void onReceivedTitle(WebView view, java.lang.String title) {
                if (!TextUtils.isEmpty(title)) {
                    //  仅在没有传入标题时使用网页的标题
                    if (TextUtils.isEmpty(titleStr)) {
                        setTitle(title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 percent the bar is hidden, and on the fixed host the token is passed to
                // the page by loading a javascript: URL; the log line masks it.
                if (newProgress == 100) {

                    wv_pg.setVisibility(View.GONE);
                    if (view.getUrl().startsWith("https://webapp.mall.example/")) {
                        Log.i("mWebViewUrl", "onProgressChanged=javascript:getToken('***')");
                        view.loadUrl("javascript:getToken('" + UserData.getInstance().getLoginInfo().token + "')");
                    }
                } else {
                    // 加载中
                    wv_pg.setVisibility(View.VISIBLE);
                    wv_pg.setProgress(newProgress);
                }
            }
        });

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("mWebViewUrl", "onPageFinished，url=" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("mWebViewUrl", "shouldOverrideUrlLoading");

                // 微信的scheme域名
                if (url != null && url.startsWith("weixin://wap/pay")) {
                    ThreadUtils.runOnUiThread(() -> {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));//此处url为微信返回的支付scheme
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    });
                    return true;
                }

                if (url != null && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("mWebViewUrl", "onPageStarted，url=" + url);
                // 有历史记录时显示关闭按钮
                if (view.canGoBack()) {
                    header_left_close_rl.setVisibility(View.VISIBLE);
                } else {
                    header_left_close_rl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                Log.i("mWebViewUrl", "onPageCommitVisible，url=" + url);
                super.onPageCommitVisible(view, url);
            }
        });

        //WebView的调试功能
        WebView.setWebContentsDebuggingEnabled(false);

        mWebview.loadUrl(mWebViewUrl);
        // The header back action uses the same history-skipping logic as the back key.
        setBackListener(v -> {
            goBack(mWebview);
        });

        header_left_close_rl.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebview.loadUrl("about:blank");
        mWebview.stopLoading();
        // pauseTimers in onPause pauses timers for every WebView in the process, so they are
        // resumed here before this WebView is detached and destroyed.
        mWebview.resumeTimers();
        mWebview.setWebChromeClient(null);
        mWebview.setWebViewClient(null);
        mWebview.destroy();
        mWebview = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebview.onResume();
        mWebview.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebview.pauseTimers();
        // When the activity is finishing, a blank page is loaded so the current page stops
        // running.
        if (isFinishing()) {
            mWebview.loadUrl("about:blank");
        }
    }

    /**
     * 是否后退
     *
     * @param view
     */
    private void goBack(WebView view) {
        if (view == null) {
            return;
        }
        WebBackForwardList mWebBackForwardList = view.copyBackForwardList();
        // Without a history copy the WebView's own one-step back is used.
        if (mWebBackForwardList == null) {
            view.goBack();
        } else {

            int currentIndex = mWebBackForwardList.getCurrentIndex();
            WebHistoryItem mHistoryItem = mWebBackForwardList.getItemAtIndex(currentIndex);
            String url;
            int i = currentIndex - 1;
            // Steps back over a run of entries marked isReplaced=1, starting with the current one;
            // if any were skipped, the increment below leaves i on the first unmarked older entry,
            // so with history A, B, C where only C is marked and C is current, i ends at B (index
            // 1).
            for (; mHistoryItem != null && !StringUtils.isTrimEmpty(mHistoryItem.getUrl()) && mHistoryItem.getUrl().contains("isReplaced=1"); i--) {
                mHistoryItem = mWebBackForwardList.getItemAtIndex(i);
            }
            if (i < currentIndex - 1) {
                i++;
            }

            // Then steps further back over entries marked isGoBack=1 or holding inline
            // data:text/html pages; if the oldest entry is also such an entry, the activity closes
            // instead.
            for (; i >= 0; i--) {
                if (mWebBackForwardList.getItemAtIndex(i) != null) {
                    url = mWebBackForwardList.getItemAtIndex(i).getUrl();
                } else {
                    url = null;
                }
                if (!StringUtils.isTrimEmpty(url) && (url.contains("isGoBack=1") || url.startsWith("data:text/html"))) {
                    if (i == 0) {
                        finish();
                        return;
                    }
                } else {
                    break;
                }
            }

            // i is below zero only when the current entry is the first one, for example a history
            // of just A, and then the activity closes.
            if (i < 0) {
                finish();
                return;
            }
            // Moves by the negative distance from the current entry, so moving from index 2 to
            // index 0 passes -2.
            view.goBackOrForward(0 - currentIndex + i);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so it never reaches the default handling that would
        // close the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(mWebview);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
