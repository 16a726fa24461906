/*
 * Fills the about screen from the package manager: the label of the application info as the name,
 * and the versionName of this package's own PackageInfo after 版本.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;

/** 关于我们: the app's name and version, as its package declares them. */
public class NewAboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_about);
        ((TextView) findViewById(R.id.title_text)).setText("关于我们");
        findViewById(R.id.title_back).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup uses this app's own package name, so the checked exception is rethrown
            // unchecked rather than leaving the version blank.
            throw new IllegalStateException(e);
        }
    }
}
