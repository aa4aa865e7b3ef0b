/*
 * Gson mapping for a login reply. Besides message, status and statusCode, the envelope carries cn,
 * a first-login-since-reset flag and a count of remaining attempts. It also wraps a Data object
 * with the session pieces: a cookie wrapping an engine id, a session id and a user id, each a name
 * and value pair. Data.getStatus turns the raw status string into the Status enum, so callers
 * branch on three fixed cases instead of comparing text.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("data")
    private Data data = null;

    @SerializedName("cn")
    private String cn = null;

    @SerializedName("firstAuthenticationSincePasswordResetFlag")
    private Boolean firstAuthenticationSincePasswordResetFlag = null;

    /**
     * Boxed Integer: null when the reply omits the count, so check it before using it as a number.
     */
    @SerializedName("numberAuthenticationAttemptsRemaining")
    private Integer numberAuthenticationAttemptsRemaining = null;

    @SerializedName("message")
    private String message = null;

    @SerializedName("status")
    private String status = null;

    @SerializedName("statusCode")
    private Integer statusCode = null;

    public Data getData() {
        return data;
    }

    public String getCn() {
        return cn;
    }

    public Boolean getFirstAuthenticationSincePasswordResetFlag() {
        return firstAuthenticationSincePasswordResetFlag;
    }

    public Integer getNumberAuthenticationAttemptsRemaining() {
        return numberAuthenticationAttemptsRemaining;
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

    /**
     * Prints every envelope field; data appears as Object's default text because Data does not
     * override toString.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "data=" + data +
                ", cn='" + cn + '\'' +
                ", firstAuthenticationSincePasswordResetFlag=" + firstAuthenticationSincePasswordResetFlag +
                ", numberAuthenticationAttemptsRemaining=" + numberAuthenticationAttemptsRemaining +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", statusCode=" + statusCode +
                '}';
    }

    public static class Data {
        @SerializedName("response")
        private String response = null;

        /**
         * Raw status text; its getter returns the Status enum instead of this string.
         */
        @SerializedName("status")
        private String status = null;

        @SerializedName("bvCookie")
        private Cookie bvCookie = null;

        @SerializedName("bvSessionID")
        private SessionID bvSessionID = null;

        /**
         * Boxed Boolean read from the empty key; null when absent.
         */
        @SerializedName("empty")
        private Boolean empty = null;

        @SerializedName("userID")
        private UserID userID = null;

        public String getResponse() {
            return response;
        }

        /**
         * Maps the raw text with exact, case-sensitive matches: Success gives SUCCESS and
         * TemporarilyLocked gives TEMPORARILY_LOCKED. Null or any other text, for example success
         * in lower case, gives ERROR, so this never returns null.
         */
        public Status getStatus() {
            if(status == null)
                return Status.ERROR;

            if(status.equals("Success"))
                return Status.SUCCESS;

            if(status.equals("TemporarilyLocked"))
                return Status.TEMPORARILY_LOCKED;

            return Status.ERROR;
        }

        public Cookie getBvCookie() {
            return bvCookie;
        }

        public SessionID getBvSessionID() {
            return bvSessionID;
        }

        public Boolean getEmpty() {
            return empty;
        }

        public UserID getUserID() {
            return userID;
        }

        /**
         * ERROR also covers a missing status, so on its own it does not tell a reported failure
         * from an absent field.
         */
        public enum Status {
            SUCCESS,
            TEMPORARILY_LOCKED,
            ERROR
        }

        /**
         * UserID, SessionID and EngineID share the same name and value shape but stay separate
         * types, matching the separate JSON keys.
         */
        public static class UserID {
            @SerializedName("name")
            private String name = null;

            @SerializedName("value")
            private String value = null;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            @Override
            public String toString() {
                return "UserID{" +
                        "name='" + name + '\'' +
                        ", value='" + value + '\'' +
                        '}';
            }
        }

        public static class SessionID {
            @SerializedName("name")
            private String name = null;

            @SerializedName("value")
            private String value = null;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            @Override
            public String toString() {
                return "SessionID{" +
                        "name='" + name + '\'' +
                        ", value='" + value + '\'' +
                        '}';
            }
        }

        /**
         * Holds only the bvEngineID object; the extra level mirrors the nested JSON under
         * bvCookie.
         */
        public static class Cookie {
            @SerializedName("bvEngineID")
            private EngineID bvEngineID = null;

            public EngineID getBvEngineID() {
                return bvEngineID;
            }

            @Override
            public String toString() {
                return "Cookie{" +
                        "bvEngineID=" + bvEngineID +
                        '}';
            }

            public static class EngineID {
                @SerializedName("name")
                private String name = null;

                @SerializedName("value")
                private String value = null;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

                @Override
                public String toString() {
                    return "EngineID{" +
                            "name='" + name + '\'' +
                            ", value='" + value + '\'' +
                            '}';
                }
            }
        }
    }

}
