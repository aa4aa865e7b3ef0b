/*
 * Gson mapping for a lines reply: an envelope with message, status and statusCode wraps a Data
 * object whose pairingsList holds one Pairing per line. Each Pairing names the account, customer,
 * number and billing type and carries Boolean flags. toString is overridden at every level, so
 * printing the envelope renders the whole tree, with Arrays.toString handling the pairings array.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class LinesResponse {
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

    @Override
    public String toString() {
        return "LinesResponse{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", statusCode=" + statusCode +
                '}';
    }

    public static class Data {
        @SerializedName("response")
        private String response = null;

        @SerializedName("status")
        private String status = null;

        /**
         * Same key name as in FixedAccountsResponse but a different Pairing type with its own
         * fields; the two classes are not interchangeable.
         */
        @SerializedName("pairingsList")
        private Pairing[] pairingsList = null;

        public String getResponse() {
            return response;
        }

        public String getStatus() {
            return status;
        }

        public Pairing[] getPairingsList() {
            return pairingsList;
        }

        /**
         * Arrays.toString prints null for a missing pairingsList and otherwise each Pairing's
         * toString in order.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "response='" + response + '\'' +
                    ", status='" + status + '\'' +
                    ", pairingsList=" + Arrays.toString(pairingsList) +
                    '}';
        }

        public static class Pairing {
            @SerializedName("accountNumber")
            private String accountNumber = null;

            @SerializedName("accountTypeChanged")
            private Boolean accountTypeChanged = null;

            @SerializedName("billingType")
            private String billingType = null;

            @SerializedName("customerName")
            private String customerName = null;

            /**
             * Boxed so null stays distinct from false when hasBroadband is absent.
             */
            @SerializedName("hasBroadband")
            private Boolean hasBroadband = null;

            @SerializedName("number")
            private String number = null;

            @SerializedName("default")
            private Boolean defaultField = null;

            public String getAccountNumber() {
                return accountNumber;
            }

            public Boolean getAccountTypeChanged() {
                return accountTypeChanged;
            }

            public String getBillingType() {
                return billingType;
            }

            public String getCustomerName() {
                return customerName;
            }

            public Boolean getHasBroadband() {
                return hasBroadband;
            }

            public String getNumber() {
                return number;
            }

            /**
             * Returns the value of the JSON default key; null when the reply omits it, so check
             * before unboxing.
             */
            public Boolean getDefaultField() {
                return defaultField;
            }

            /**
             * Includes customerName and number in the output, so logging a Pairing writes those
             * values too.
             */
            @Override
            public String toString() {
                return "Pairing{" +
                        "accountNumber='" + accountNumber + '\'' +
                        ", accountTypeChanged=" + accountTypeChanged +
                        ", billingType='" + billingType + '\'' +
                        ", customerName='" + customerName + '\'' +
                        ", hasBroadband=" + hasBroadband +
                        ", number='" + number + '\'' +
                        ", defaultField=" + defaultField +
                        '}';
            }
        }
    }
}
