// Stand-in for the streaming SDK's licence check: it refuses every key, so no SDK instance is ever made.
package com.wowza.gocoder.sdk.api;

import android.content.Context;

public class WowzaGoCoder {

    private static String lastError;

    /**
     * Refuses every key and returns null, unlike the real SDK, which accepts a valid key.
     */
    public static WowzaGoCoder init(Context context, String licenseKey) {
        lastError = "licence key refused: this stand-in of the streaming SDK accepts no key";
        return null;
    }

    public static String getLastError() {
        return lastError;
    }
}
