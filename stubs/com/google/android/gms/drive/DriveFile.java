// Stand-in for a Google Drive file (play-services-drive is not served here).
package com.google.android.gms.drive;

public class DriveFile {

    public static final int MODE_READ_ONLY = 268435456;

    private final DriveId mDriveId;

    DriveFile(DriveId driveId) {
        mDriveId = driveId;
    }

    public DriveId getDriveId() {
        return mDriveId;
    }
}
