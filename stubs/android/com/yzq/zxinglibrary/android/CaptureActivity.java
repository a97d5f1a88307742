// Stands in for com.yzq.zxinglibrary.android.CaptureActivity (zxinglibrary, not served). There is no camera here:
// the code "in front of the camera" comes in the Intent's "codedContent" extra (a test's hook) and is returned, with
// RESULT_OK, in the "codedContent" extra the callers read; without it the scan is cancelled.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String CODED_CONTENT = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra(CODED_CONTENT);
        if (content == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, content));
        }
        finish();
    }
}
