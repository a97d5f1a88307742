/*
 * Full-screen, non-cancelable dialog with a title, a confirm button and a cancel button. Its
 * content view is built in onCreate, which runs when the dialog is first created or shown.
 * initData sets the title text and the confirm listener, so it needs that view and can only be
 * used after that point. The cancel button just dismisses the dialog.
 */
package com.renrafen.jjgj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrafen.jjgj.R;

public class MiniProgramDialog extends Dialog {
    private Context mContext;
    private View view;


    public MiniProgramDialog(Context context) {
        super(context, R.style.CustomDialog);//这里设置主题
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(getContext());
    }

    private void init(Context context) {
        mContext = context;
        // Inflated with no parent because setContentView attaches it afterwards.
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_goto_miniprogram, null);
        ((TextView) view.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiniProgramDialog.this.dismiss();
            }
        });
        setCancelable(false);
        Window dialogWindow = getWindow();
        // Requested before setContentView, since window features must be set before content is
        // added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    public void initData(String title, View.OnClickListener listener) {
        TextView textTitle = view.findViewById(R.id.program_title);
        textTitle.setText(title);
        TextView confirm = view.findViewById(R.id.button_confirm);
        confirm.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Errors raised while dismissing are logged instead of being thrown to the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.i("errorrrr", e.getMessage());
        }
    }

}
