package com.zenrebex.eiriewebtext;

import android.Manifest;

public class Constants {

    /**
     * The in-app product that removes the ad.
     */
    public static final String AD_FREE_SKU = "ad_free";

    /**
     * The permissions asked for by PermissionsHelper, with request code 5.
     */
    public static final String[] myPermissions = {Manifest.permission.READ_CONTACTS};

    public enum BrandedUrlType {
        AUTH,
        PORTAL
    }

    public enum EirLoginResult {
        SUCCESS,
        WRONG_USER_PASS,
        LOCKED,
        GENERIC_ERROR
    }

    /**
     * Each name is sent as the HTTP method.
     */
    public enum RequestType {
        GET,
        POST
    }
}
