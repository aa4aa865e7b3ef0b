// Stand-in for a Google Drive folder (play-services-drive is not served here): the app folder.
package com.google.android.gms.drive;

public class DriveFolder {

    DriveFolder() {
    }
}
