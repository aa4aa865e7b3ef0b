/*
 * Outgoing webtext body that Gson serialises to a content string and a recipients array.
 */
package com.zenrebex.eiriewebtext.models;

import com.google.gson.annotations.SerializedName;

public class WebTextRequest {
    @SerializedName("content")
    private String content = null;

    @SerializedName("recipients")
    private String[] recipients = null;

    /**
     * Stores the caller's array reference as given, so later changes to that array show up in the
     * request.
     */
    public WebTextRequest(String content, String[] recipients) {
        this.content = content;
        this.recipients = recipients;
    }

    public String getContent() {
        return content;
    }

    public String[] getRecipients() {
        return recipients;
    }
}
