package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the portal user reply; the holder's name sits under data.portalUser.
 */
public class PortalUserResponse {
    @SerializedName("data")
    private Data data = null;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("portalUser")
        private PortalUser portalUser = null;

        public PortalUser getPortalUser() {
            return portalUser;
        }

        public static class PortalUser {
            @SerializedName("firstName")
            private String firstName = null;

            @SerializedName("surname")
            private String surname = null;

            public String getFirstName() {
                return firstName;
            }

            public String getSurname() {
                return surname;
            }
        }
    }
}
