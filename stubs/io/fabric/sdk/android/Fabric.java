// Stand-in for the crash reporting service's start call: it only logs that it was started; no crash report is sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Only logs here and ignores the kits, which the real call starts.
     */
    public static Fabric with(Context context, Object... kits) {
        Log.i("Fabric", "crash reporting stand-in started for " + context.getClass().getSimpleName() + ": nothing is sent");
        return new Fabric();
    }
}
