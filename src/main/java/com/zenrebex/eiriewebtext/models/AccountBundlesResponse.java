/*
 * Gson mapping for an account-bundles reply: an envelope with message, status and a numeric
 * statusCode wraps a Data object. Data's bundles key holds a further object, which has its own
 * bundles array. Each Bundle carries a description, a status, an activation value, an optional
 * Contract and a SubProduct array. Data.getBundles skips the middle layer so callers reach the
 * array in one call. Every field starts as null and is set only when Gson finds its key, so the
 * boxed types keep a missing value apart from false or zero.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AccountBundlesResponse {
    @SerializedName("data")
    private Data data = null;

    @SerializedName("message")
    private String message = null;

    @SerializedName("status")
    private String status = null;

    /**
     * Boxed Integer, so a reply without statusCode yields null instead of 0; unboxing it into an
     * int would throw.
     */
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
         * Maps the object under data.bundles, not the array itself; the array sits one level
         * deeper under its own bundles key, as in {"bundles":{"bundles":[...]}}.
         */
        @SerializedName("bundles")
        private BundleHolder bundles = null;

        public String getResponse() {
            return response;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Flattens the two bundles levels: returns null when the holder object is absent,
         * otherwise the holder's array, which may itself be null if the inner key is missing.
         */
        public BundleHolder.Bundle[] getBundles() {
            if(bundles == null)
                return null;
            return bundles.getBundles();
        }

        /**
         * Matches the nested JSON shape; Data.getBundles is the shorter way to reach its array.
         */
        public static class BundleHolder {
            @SerializedName("bundles")
            private Bundle[] bundles = null;

            public Bundle[] getBundles() {
                return bundles;
            }

            public static class Bundle {
                /**
                 * Kept as a Long with whatever numeric value the reply sends; null when the key is
                 * absent.
                 */
                @SerializedName("bundleActivationDate")
                private Long bundleActivationDate = null;

                @SerializedName("bundleDescription")
                private String bundleDescription = null;

                @SerializedName("bundleStatus")
                private String bundleStatus = null;

                @SerializedName("contract")
                private Contract contract = null;

                /**
                 * Boxed Boolean: null means the reply omitted the flag, which is not the same as
                 * false.
                 */
                @SerializedName("hasMobileProduct")
                private Boolean hasMobileProduct = null;

                @SerializedName("subProducts")
                private SubProduct[] subProducts = null;

                public Long getBundleActivationDate() {
                    return bundleActivationDate;
                }

                public String getBundleDescription() {
                    return bundleDescription;
                }

                public String getBundleStatus() {
                    return bundleStatus;
                }

                public Contract getContract() {
                    return contract;
                }

                public Boolean getHasMobileProduct() {
                    return hasMobileProduct;
                }

                public SubProduct[] getSubProducts() {
                    return subProducts;
                }

                /**
                 * Arrays.toString renders a null subProducts as the text null and otherwise calls
                 * each SubProduct's toString in order.
                 */
                @Override
                public String toString() {
                    return "Bundle{" +
                            "bundleActivationDate=" + bundleActivationDate +
                            ", bundleDescription='" + bundleDescription + '\'' +
                            ", bundleStatus='" + bundleStatus + '\'' +
                            ", contract=" + contract +
                            ", hasMobileProduct=" + hasMobileProduct +
                            ", subProducts=" + Arrays.toString(subProducts) +
                            '}';
                }

                public static class SubProduct {
                    @SerializedName("subProductStatus")
                    private String subProductStatus = null;

                    @SerializedName("subProductTelephoneNumber")
                    private String subProductTelephoneNumber = null;

                    @SerializedName("subProductType")
                    private String subProductType = null;

                    public String getSubProductStatus() {
                        return subProductStatus;
                    }

                    public String getSubProductTelephoneNumber() {
                        return subProductTelephoneNumber;
                    }

                    public String getSubProductType() {
                        return subProductType;
                    }

                    @Override
                    public String toString() {
                        return "SubProduct{" +
                                "subProductStatus='" + subProductStatus + '\'' +
                                ", subProductTelephoneNumber='" + subProductTelephoneNumber + '\'' +
                                ", subProductType='" + subProductType + '\'' +
                                '}';
                    }
                }

                public static class Contract {
                    @SerializedName("contractDescription")
                    private String contractDescription = null;

                    @SerializedName("contractStatus")
                    private String contractStatus = null;

                    public String getContractDescription() {
                        return contractDescription;
                    }

                    public String getContractStatus() {
                        return contractStatus;
                    }
                }
            }
        }
    }
}
