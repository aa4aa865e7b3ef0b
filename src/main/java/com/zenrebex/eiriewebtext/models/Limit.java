/*
 * Gson mapping for one allowance entry: a limit and a balance as boxed integers, a period string,
 * and a type string that isOverall tests.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

public class Limit {
    @SerializedName("limit")
    private Integer limit = null;

    @SerializedName("balance")
    private Integer balance = null;

    @SerializedName("period")
    private String period = null;

    @SerializedName("type")
    private String type = null;

    public Integer getLimit() {
        return limit;
    }

    public Integer getBalance() {
        return balance;
    }

    public String getPeriod() {
        return period;
    }

    public String getType() {
        return type;
    }

    /**
     * True only when type is exactly OVERALL, case-sensitive; a null type gives false, and the
     * null check keeps equals from throwing a NullPointerException.
     */
    public boolean isOverall() {
        return getType() != null && getType().equals("OVERALL");
    }

    @Override
    public String toString() {
        return "Limit{" +
                "limit=" + limit +
                ", balance=" + balance +
                ", period='" + period + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
