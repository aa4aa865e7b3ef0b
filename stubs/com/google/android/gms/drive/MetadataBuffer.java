// Stand-in for the result of a Google Drive query (play-services-drive is not served here).
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {

    private final List<Metadata> mMetadata;

    MetadataBuffer(List<Metadata> metadata) {
        mMetadata = metadata;
    }

    public int getCount() {
        return mMetadata.size();
    }

    @Override
    public Iterator<Metadata> iterator() {
        return mMetadata.iterator();
    }

    /**
     * This does nothing here, whereas Play services frees the buffer's data on release.
     */
    public void release() {
    }
}
