package com.lorravia.constant;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Asks for a set of runtime permissions and calls navigateAfterSplash once all are granted. A
 * refusal shows the given message and asks again.
 */
public abstract class PermissionBaseActivity extends AppCompatActivity {
    private int messageRes;

    public void requestAppPermissions(String[] permissions, int messageRes, int requestCode) {
        this.messageRes = messageRes;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        navigateAfterSplash(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        // No results means the request was interrupted, with no answer to act on.
        if (grantResults.length > 0) {
            navigateAfterSplash(requestCode);
        }
    }

    public abstract void navigateAfterSplash(int requestCode);
}
