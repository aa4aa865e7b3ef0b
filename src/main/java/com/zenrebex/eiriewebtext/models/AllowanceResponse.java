/*
 * Gson mapping for an allowance reply: an array of Limit entries plus brand, status and msisdn
 * strings, all null until Gson finds the matching key.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AllowanceResponse {
    @SerializedName("limits")
    private Limit[] limits = null;

    @SerializedName("brand")
    private String brand = null;

    @SerializedName("status")
    private String status = null;

    @SerializedName("msisdn")
    private String msisdn = null;

    public Limit[] getLimits() {
        return limits;
    }

    public String getBrand() {
        return brand;
    }

    public String getStatus() {
        return status;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Arrays.toString prints each Limit through its own toString and gives the text null when
     * limits is absent.
     */
    @Override
    public String toString() {
        return "AllowanceResponse{" +
                "limits=" + Arrays.toString(limits) +
                ", brand='" + brand + '\'' +
                ", status='" + status + '\'' +
                ", msisdn='" + msisdn + '\'' +
                '}';
    }
}
