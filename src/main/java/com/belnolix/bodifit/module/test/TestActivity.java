/*
 * Test screen that shows a network loading dialog over its layout each time it resumes.
 */
package com.belnolix.bodifit.module.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.widget.NetworkLoadingDialog;

public class TestActivity  extends AppCompatActivity {

    private NetworkLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        loadingDialog = new NetworkLoadingDialog(TestActivity.this, R.style.jtseasondialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume; dismissed when the activity is destroyed.
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
