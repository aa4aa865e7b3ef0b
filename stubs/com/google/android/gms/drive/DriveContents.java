// Stand-in for Google Drive's file contents (play-services-drive is not served here).
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A class here; in the SDK, DriveContents is an interface.
 */
public class DriveContents {

    private final byte[] mContent;
    private final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();

    DriveContents(byte[] content) {
        mContent = content;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(mContent);
    }

    public OutputStream getOutputStream() {
        return mOutput;
    }

    byte[] getWrittenBytes() {
        return mOutput.toByteArray();
    }
}
