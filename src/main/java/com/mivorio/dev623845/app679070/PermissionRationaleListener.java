/*
 * Handles the buttons of the storage rationale dialog from Gallery176694: the positive button
 * requests write-storage permission with the activity's stored request code, so the result returns
 * to its onRequestPermissionsResult; other buttons do nothing here.
 */
package com.mivorio.dev623845.app679070;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Gallery176694 activity;

    PermissionRationaleListener(Gallery176694 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonId) {
        switch(buttonId) {
            // Only confirming the rationale requests the permission, using the activity's stored
            // request code.
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this.activity.storagePermissionRequestCode);
        }

    }
}
