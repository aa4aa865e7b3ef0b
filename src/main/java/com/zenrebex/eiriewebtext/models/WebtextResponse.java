/*
 * Gson mapping for a send reply whose location object holds an href from which a message id is
 * derived.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

public class WebtextResponse {
    @SerializedName("location")
    private Location location = null;

    public Location getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "WebtextResponse{" +
                "location=" + location +
                '}';
    }

    public static class Location {
        @SerializedName("href")
        private String href = null;

        public String getHref() {
            return href;
        }

        /**
         * Removes every occurrence of messages/ from href, so messages/123 gives 123. Returns null
         * when href is absent, and the whole href when that text does not appear.
         */
        public String getMessageId() {
            if(href == null)
                return null;

            return href.replace("messages/", "");
        }

        @Override
        public String toString() {
            return "Location{" +
                    "href='" + href + '\'' +
                    '}';
        }
    }
}
