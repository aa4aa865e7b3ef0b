// Stand-in for the key of a Google Drive custom file property (play-services-drive is not served
// here).
package com.google.android.gms.drive.metadata;

public class CustomPropertyKey {

    public static final int PUBLIC = 0;
    public static final int PRIVATE = 1;

    private final String mKey;
    private final int mVisibility;

    /**
     * Any key or visibility is accepted, whereas Play services rejects malformed keys and other
     * visibilities.
     */
    public CustomPropertyKey(String key, int visibility) {
        mKey = key;
        mVisibility = visibility;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CustomPropertyKey && mKey.equals(((CustomPropertyKey) other).mKey)
                && mVisibility == ((CustomPropertyKey) other).mVisibility;
    }

    @Override
    public int hashCode() {
        return mKey.hashCode() * 31 + mVisibility;
    }
}
