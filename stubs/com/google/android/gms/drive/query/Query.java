// Stand-in for a Google Drive query (play-services-drive is not served here).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private final Filter mFilter;

    private Query(Filter filter) {
        mFilter = filter;
    }

    /**
     * The SDK's Query has no such method; this stub tests metadata locally instead.
     */
    public boolean matches(Metadata metadata) {
        return mFilter.matches(metadata);
    }

    public static class Builder {
        private final List<Filter> mFilters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            mFilters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(Filters.and(mFilters.toArray(new Filter[0])));
        }
    }
}
