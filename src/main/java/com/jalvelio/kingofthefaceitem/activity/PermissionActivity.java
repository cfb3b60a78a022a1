/*
 * A saved agreement skips straight on. Otherwise a dialog that cannot be dismissed forces a
 * choice, and refusing closes the screen with nothing saved, so the dialog returns on the next
 * launch.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.widget.TextView;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.app.AppInitializer;
import com.jalvelio.kingofthefaceitem.util.PrivacyPrefs;

/**
 * Launcher: asks for the privacy terms once, then goes on to SplashActivity.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrivacyPrefs.isAgreeSecret(this)) {
            goSplash();
            // The return keeps the dialog from being built behind the finishing activity.
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.secret_title)
                .setMessage(getString(R.string.secret_msg, AppConfig.secretUrl)).setCancelable(false)
                .setPositiveButton(R.string.secret_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrivacyPrefs.setAgreeSecret(PermissionActivity.this, true);
                        // Runs after the flag is saved, so the next launch skips the dialog even
                        // if this call fails.
                        AppInitializer.initSdks(getApplication());
                        goSplash();
                    }
                }).setNegativeButton(R.string.secret_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
        // The message view exists only once show has built the dialog, so linking its URL must
        // come after show.
        Linkify.addLinks((TextView) dialog.findViewById(android.R.id.message), Linkify.WEB_URLS);
    }

    private void goSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        // finish removes this screen, so Back from SplashActivity does not return to it.
        finish();
    }
}
