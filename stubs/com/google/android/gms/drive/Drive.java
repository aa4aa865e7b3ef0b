// Stand-in for Google Drive's Android API (play-services-drive is not served here): each signed-in
// account's app folder is kept in this process by DriveResourceClient.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }

    /**
     * The context is ignored; the real Drive API builds its client from it.
     */
    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(account.getEmail());
    }
}
