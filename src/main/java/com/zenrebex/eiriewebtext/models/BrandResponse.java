/*
 * Gson mapping for a brand-list reply: an envelope of message, status and statusCode around a Data
 * object that carries its own response and status strings plus an array of Brand entries. Both
 * levels print their full contents through toString, with the nested Data and each Brand rendered
 * by their own toString methods.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class BrandResponse {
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

    /**
     * data is concatenated directly, so a missing Data prints as null and a present one uses
     * Data.toString below.
     */
    @Override
    public String toString() {
        return "BrandResponse{" +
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

        @SerializedName("brands")
        private Brand[] brands = null;

        public String getResponse() {
            return response;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Returns null, not an empty array, when the brands key is absent.
         */
        public Brand[] getBrands() {
            return brands;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "response='" + response + '\'' +
                    ", status='" + status + '\'' +
                    ", brands=" + Arrays.toString(brands) +
                    '}';
        }
    }
}
