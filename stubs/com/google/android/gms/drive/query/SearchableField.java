// Stand-in for Google Drive's searchable metadata fields (play-services-drive is not served here).
package com.google.android.gms.drive.query;

public final class SearchableField {

    /**
     * Play services defines many more searchable fields than this one.
     */
    public static final SearchableField MIME_TYPE = new SearchableField();

    private SearchableField() {
    }
}
