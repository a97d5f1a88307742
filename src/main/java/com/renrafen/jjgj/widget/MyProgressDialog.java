/*
 * Full-screen, non-cancelable loading dialog that shows a spinner with a tip, then a finished
 * state before it closes itself. onCreate builds the views. finish swaps the spinner for the done
 * image, sets the final text and schedules a dismiss on the main thread after a delay. dismiss
 * then restores the loading state and the starting tip, so the same instance can be shown again.
 */
package com.renrafen.jjgj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.jjgj.R;

public class MyProgressDialog  extends Dialog {

    private ProgressBar progressBar;//load
    private ImageView loadingFinish;
    private TextView titleTip;
    /**
     * Tip shown while loading and written back on each dismiss. At creation, an empty value keeps
     * the layout's own text.
     */
    private String beginTip;

    public MyProgressDialog(Context context) {
        super(context);

    }

    public MyProgressDialog(Context context, int themeResId,String tip) {
        super(context, themeResId);
        beginTip=tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(getContext());
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.load_dialog, null);
        progressBar=(ProgressBar)view.findViewById(R.id.pb_load);
        loadingFinish=(ImageView)view.findViewById(R.id.pb_ok);
        titleTip=(TextView)view.findViewById(R.id.tv_load_dialog);

        loadingFinish.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(beginTip)){
            titleTip.setText(beginTip);
        }


        setCancelable(false);
        Window dialogWindow = getWindow();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

    }

    public void finish(String tip) {
        // The views exist only after onCreate, so finishing a dialog that was never created does
        // nothing.
        if(progressBar==null){
            return;
        }
        progressBar.setVisibility(View.GONE);
        loadingFinish.setVisibility(View.VISIBLE);
        titleTip.setText(tip);
        Handler handler = new Handler(Looper.getMainLooper());

        //需要执行的方法
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MyProgressDialog.this.dismiss();
            }
        };
        // A fixed 500 ms pause keeps the done state visible. The other overload takes the delay
        // from the caller.
        handler.postDelayed(runnable, 500);
    }

    public void finish(String tip,long time) {
        if(progressBar==null){
            return;
        }
        progressBar.setVisibility(View.GONE);
        loadingFinish.setVisibility(View.VISIBLE);
        titleTip.setText(tip);
        Handler handler = new Handler(Looper.getMainLooper());

        //需要执行的方法
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MyProgressDialog.this.dismiss();
            }
        };
        handler.postDelayed(runnable, time);
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        // Any exception from closing or from resetting the views is swallowed silently.
        try {
            super.dismiss();
            reset();
        } catch (Exception e) {
        }
    }

    //在取消的同时初始化变量
    private void reset() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.loadingFinish.setVisibility(View.GONE);
        this.titleTip.setText(beginTip);
    }


    /**
     * Needs the views from onCreate. It changes only the current text, and the next dismiss puts
     * the starting tip back.
     */
    public void setTitle(String title){
        titleTip.setText(title);
    }
}
