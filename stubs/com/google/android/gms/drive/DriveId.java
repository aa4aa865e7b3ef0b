// Stand-in for a Google Drive resource id (play-services-drive is not served here).
package com.google.android.gms.drive;

public class DriveId {

    private final String mResourceId;

    DriveId(String resourceId) {
        mResourceId = resourceId;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    /**
     * Raw resource id here; the SDK base64-encodes the id instead.
     */
    public String encodeToString() {
        return "DriveId:" + mResourceId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DriveId && mResourceId.equals(((DriveId) other).mResourceId);
    }

    @Override
    public int hashCode() {
        return mResourceId.hashCode();
    }
}
