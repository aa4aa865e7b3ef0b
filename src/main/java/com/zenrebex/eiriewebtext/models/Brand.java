/*
 * Gson mapping for one brand entry as listed inside BrandResponse.Data, pairing a boxed numeric id
 * with a name and a number string.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

public class Brand {
    /**
     * Boxed so an entry without brandId reads as null rather than 0.
     */
    @SerializedName("brandId")
    private Integer brandId = null;

    @SerializedName("brandName")
    private String brandName = null;

    @SerializedName("number")
    private String number = null;

    public Integer getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "Brand{" +
                "brandId=" + brandId +
                ", brandName='" + brandName + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
