// Stand-in for the InMobi ads SDK, which no registry here serves: its start-up calls, which do nothing.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    public static void init(Context context, String accountId) {
    }

    public static void init(Context context, String accountId, JSONObject consent) {
    }

    public static void setLogLevel(LogLevel level) {
    }
}
