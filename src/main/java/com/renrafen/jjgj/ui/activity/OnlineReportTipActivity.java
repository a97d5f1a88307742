/*
 * Confirmation screen shown after a repair report is posted; both the header "记录" action and the
 * check_record button open RepairRecordsActivity.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_online_report_tip)
public class OnlineReportTipActivity extends XUtilsBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提交成功");
        intiView();
    }

    private void intiView() {
        setHeaderRightListener("记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRecords();
            }
        });
    }

    @Event(R.id.check_record)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.check_record:
                jumpToRecords();
        }
    }

    private void jumpToRecords() {
        Intent intent = new Intent(this,RepairRecordsActivity.class);
        startActivity(intent);
    }

    /**
     * Back opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and then closes this screen. If
     * MainActivity is already in the task, the activities above it are removed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
