package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the login request sent to a brand's authenticate URL.
 */
public class LoginRequest {
    @SerializedName("username")
    private String username = null;

    @SerializedName("password")
    private String password = null;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
