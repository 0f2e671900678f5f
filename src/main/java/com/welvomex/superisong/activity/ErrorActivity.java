package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welvomex.superisong.R;
import com.avos.avoscloud.AVInstallation;

/**
 * Opened by CloudApi while the installation is not synced. Retry saves the installation again;
 * InstallationSaveCallback marks it synced and hands the id to saveInstallationId, which closes
 * this screen.
 */
public class ErrorActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        findViewById(R.id.action_retry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AVInstallation.getCurrentInstallation().saveInBackground(
                new InstallationSaveCallback(this));
    }

    /**
     * Same store as App.saveInstallationId.
     */
    final void saveInstallationId(String installationId) {
        getSharedPreferences("lastUser", MODE_PRIVATE).edit()
                .putString("installationId", installationId).commit();
        finish();
    }
}
