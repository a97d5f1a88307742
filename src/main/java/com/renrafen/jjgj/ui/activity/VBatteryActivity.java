/*
 * Shows a single tappable tile. A tap opens a MiniProgramDialog, and the dialog's confirm action
 * builds a mini-program jump and hands it to JumpManager. The click path is nested: the tile
 * listener creates and shows the dialog, then initData gives it a label and a confirm listener.
 * That listener serializes a MiniAppParam to JSON, wraps it in an Appconfig tagged "mini_app",
 * calls JumpManager.jump and dismisses the dialog.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.widget.MiniProgramDialog;

/**
 * V电
 */
public class VBatteryActivity extends BaseActivity {

    private LinearLayout layout_goto_v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_jump_vbattery);
        initView();
        setTitle("V电甄选");
    }

    private void initView() {
        layout_goto_v = findViewById(R.id.layout_goto_v);
        layout_goto_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every tap, and no reference to it is kept outside
                // this listener.
                MiniProgramDialog dialog = new MiniProgramDialog(VBatteryActivity.this);
                dialog.show();
                dialog.initData("V电", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpManager.MiniAppParam param = new JumpManager.MiniAppParam();
                        param.setOriginalUsername("gh_000000000000");
                        param.setPath("");
                        // The JSON form of param is passed into the Appconfig as the argument
                        // right after the "mini_app" type string.
                        String miniParam = GsonUtils.toJson(param);
                        Appconfig appconfig = new Appconfig(0, "消息", "", 0, 3, "http://oss.app.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png", null, "mini_app", miniParam, null);
                        JumpManager.jump(appconfig, VBatteryActivity.this);
                        // The dialog is dismissed only after JumpManager.jump has returned.
                        dialog.dismiss();
                    }
                });
            }
        });
    }


}
