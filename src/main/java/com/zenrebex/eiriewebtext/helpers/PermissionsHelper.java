package com.zenrebex.eiriewebtext.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Html;

import com.zenrebex.eiriewebtext.Constants;
import com.zenrebex.eiriewebtext.R;

public class PermissionsHelper {

    /**
     * Checks permissions and requests them if needed
     *
     * @param activity     The activity associated to this call
     * @return true if permissions are already granted, otherwise false after requesting them or showing a dialog explaining why they are needed
     */

    public static boolean checkAndRequestPermissions(final Activity activity) {
        // Only READ_CONTACTS decides the outcome, while the request asks for the whole
        // Constants.myPermissions array.
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            // True after an earlier denial. The dialog then explains the need before requesting
            // again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_CONTACTS)) {
                showPermissionsDialog(activity);
            } else {
                // This returns false at once; the outcome arrives later in the activity's
                // onRequestPermissionsResult with request code 5.
                ActivityCompat.requestPermissions(activity, Constants.myPermissions, 5);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Checks permissions
     *
     * @param activity     The activity associated to this call
     * @return true if permissions are already granted, otherwise false
     */

    public static boolean checkPermissions(final Activity activity) {
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
    /**
     * Shows a dialog with permission description
     *
     * @param activity     The activity associated to this dialog
     */
    private static void showPermissionsDialog(final Activity activity) {
        // Explain why permissions are needed
        AlertDialog.Builder builder;
        // The Material alert theme exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setTitle(R.string.permissions_dialog_title)
                .setMessage(Html.fromHtml(activity.getString(R.string.permissions_dialog_message)))
                .setPositiveButton(R.string.permissions_dialog_yes, new DialogInterface.OnClickListener() {
                    // This is the dialog's only button, so the request is made only when it is
                    // pressed.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(activity, Constants.myPermissions, 5);
                    }
                })
                .show();
    }
}
