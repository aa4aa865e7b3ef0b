// Stand-in for Google Drive's query filters (play-services-drive is not served here).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

public class Filters {

    /**
     * MIME_TYPE is the only searchable field.
     */
    public static Filter eq(SearchableField field, String value) {
        // The field argument is ignored here, whereas Play services compares whichever field is
        // passed.
        return metadata -> value.equals(metadata.getMimeType());
    }

    public static Filter eq(CustomPropertyKey key, String value) {
        return metadata -> value.equals(metadata.getCustomProperties().get(key));
    }

    public static Filter and(Filter... filters) {
        return metadata -> {
            for (Filter filter : filters)
                if (!filter.matches(metadata))
                    return false;
            return true;
        };
    }
}
