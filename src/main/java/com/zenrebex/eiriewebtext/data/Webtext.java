package com.zenrebex.eiriewebtext.data;

import com.google.gson.annotations.SerializedName;

/**
 * A sent web text, as stored in the database and backed up to Google Drive as JSON.
 */
public class Webtext {
    @SerializedName("fromUser")
    private String fromUser = null;

    @SerializedName("toUser")
    private String toUser = null;

    @SerializedName("message")
    private String message = null;

    @SerializedName("timestamp")
    private long timestamp;

    public Webtext(String fromUser, String toUser, String message, long timestamp) {
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.message = message;
        this.timestamp = timestamp;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
