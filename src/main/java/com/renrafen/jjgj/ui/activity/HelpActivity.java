/*
 * Forwards straight to H5BrowerActivity with the bundled userHelp.html asset and a help title,
 * then finishes itself in onCreate, so backing out of that page does not return here.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.renrafen.jjgj.R;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private View back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        intiView();
        String help="file:///android_asset/userHelp.html";
        H5BrowerActivity.open(this, help, "使用帮助");
        finish();
    }

    private void intiView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back view is wired to this listener, and it closes the screen.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

        }
    }

}
