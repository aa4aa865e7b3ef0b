/*
 * Gson mapping for a fixed-accounts reply: an envelope with message, status and statusCode wraps a
 * Data object. Data holds a login count, a flag about pairings on another brand and an array of
 * Pairing records. Each Pairing describes one account by number, status and identifier, plus
 * several Boolean markers. No level overrides toString, so printing an instance shows only
 * Object's default text.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

public class FixedAccountsResponse {
    @SerializedName("data")
    private Data data = null;

    @SerializedName("message")
    private String message = null;

    @SerializedName("status")
    private String status = null;

    @SerializedName("statusCode")
    private Integer statusCode = null;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public static class Data {
        @SerializedName("response")
        private String response = null;

        @SerializedName("status")
        private String status = null;

        /**
         * Boxed Integer, so null signals that the key was missing rather than a count of zero.
         */
        @SerializedName("numberOfLogins")
        private Integer numberOfLogins = null;

        /**
         * Null when the key is absent; code that iterates it has to check for that first, since no
         * empty array is put in its place.
         */
        @SerializedName("pairingsList")
        private Pairing[] pairingsList = null;

        @SerializedName("pairingsOnOtherBrandFlag")
        private Boolean pairingsOnOtherBrandFlag = null;

        public String getResponse() {
            return response;
        }

        public String getStatus() {
            return status;
        }

        public Integer getNumberOfLogins() {
            return numberOfLogins;
        }

        public Pairing[] getPairingsList() {
            return pairingsList;
        }

        public Boolean getPairingsOnOtherBrandFlag() {
            return pairingsOnOtherBrandFlag;
        }

        public static class Pairing {
            @SerializedName("accountNumber")
            private String accountNumber = null;

            @SerializedName("accountStatus")
            private String accountStatus = null;

            /**
             * The account Booleans are all boxed, so each can be true, false or null; reading one
             * into a primitive boolean throws when the reply omitted it.
             */
            @SerializedName("defaultAccount")
            private Boolean defaultAccount = null;

            @SerializedName("migratedFromLegacy")
            private Boolean migratedFromLegacy = null;

            @SerializedName("migratedToSpringBoard")
            private Boolean migratedToSpringBoard = null;

            @SerializedName("springBoardAccount")
            private Boolean springBoardAccount = null;

            /**
             * Read verbatim from the tlAccountIdentifier key and kept apart from accountNumber.
             */
            @SerializedName("tlAccountIdentifier")
            private String tlAccountIdentifier = null;

            public String getAccountNumber() {
                return accountNumber;
            }

            public String getAccountStatus() {
                return accountStatus;
            }

            public Boolean getDefaultAccount() {
                return defaultAccount;
            }

            public Boolean getMigratedFromLegacy() {
                return migratedFromLegacy;
            }

            public Boolean getMigratedToSpringBoard() {
                return migratedToSpringBoard;
            }

            public Boolean getSpringBoardAccount() {
                return springBoardAccount;
            }

            public String getTlAccountIdentifier() {
                return tlAccountIdentifier;
            }
        }
    }
}
