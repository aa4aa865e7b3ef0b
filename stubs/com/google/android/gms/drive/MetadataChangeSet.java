// Stand-in for the metadata of a new Google Drive file (play-services-drive is not served here).
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MetadataChangeSet {

    private final String mMimeType;
    private final Map<CustomPropertyKey, String> mCustomProperties;

    private MetadataChangeSet(String mimeType, Map<CustomPropertyKey, String> customProperties) {
        mMimeType = mimeType;
        mCustomProperties = Collections.unmodifiableMap(customProperties);
    }

    String getMimeType() {
        return mMimeType;
    }

    Map<CustomPropertyKey, String> getCustomProperties() {
        return mCustomProperties;
    }

    public static class Builder {
        private String mMimeType;
        private final Map<CustomPropertyKey, String> mCustomProperties = new HashMap<>();

        /**
         * The title is dropped here, unlike Play services, which stores it in the change set.
         */
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        /**
         * The starred flag is ignored here, whereas Play services records it.
         */
        public Builder setStarred(boolean starred) {
            return this;
        }

        public Builder setCustomProperty(CustomPropertyKey key, String value) {
            mCustomProperties.put(key, value);
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(mMimeType, new HashMap<>(mCustomProperties));
        }
    }
}
