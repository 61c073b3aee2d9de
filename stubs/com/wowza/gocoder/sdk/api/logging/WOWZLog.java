// Stand-in for the streaming SDK's logger: writes to the Android log while logging is enabled.
package com.wowza.gocoder.sdk.api.logging;

import android.util.Log;

public class WOWZLog {

    public static boolean LOGGING_ENABLED = false;

    public static void error(String tag, String message) {
        if (LOGGING_ENABLED) Log.e(tag, String.valueOf(message));
    }
}
