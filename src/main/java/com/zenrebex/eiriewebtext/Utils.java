package com.zenrebex.eiriewebtext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Utils {

    public static Gson prepareGson() {
        return new GsonBuilder().create();
    }

    /**
     * The current time in milliseconds, used to keep the operator's replies from being cached.
     */
    public static String getTimestampAsString() {
        return String.valueOf(System.currentTimeMillis());
    }
}
