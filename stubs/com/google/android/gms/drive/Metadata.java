// Stand-in for a Google Drive file's metadata (play-services-drive is not served here); it also
// holds the file's content for DriveResourceClient.
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.Map;

/**
 * Play services' Metadata also gives the title, starred state and dates, but this stub keeps only
 * these three.
 */
public class Metadata {

    private final DriveId mDriveId;
    private final MetadataChangeSet mChangeSet;
    private final byte[] mContent;

    Metadata(DriveId driveId, MetadataChangeSet changeSet, byte[] content) {
        mDriveId = driveId;
        mChangeSet = changeSet;
        mContent = content;
    }

    public DriveId getDriveId() {
        return mDriveId;
    }

    public String getMimeType() {
        return mChangeSet.getMimeType();
    }

    public Map<CustomPropertyKey, String> getCustomProperties() {
        return mChangeSet.getCustomProperties();
    }

    byte[] getContent() {
        return mContent;
    }
}
