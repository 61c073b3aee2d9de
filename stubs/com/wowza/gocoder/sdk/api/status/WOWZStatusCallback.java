// Stand-in for the streaming SDK's status listener interface, which the screen implements.
package com.wowza.gocoder.sdk.api.status;

public interface WOWZStatusCallback {

    void onWZStatus(WOWZStatus status);

    void onWZError(WOWZStatus status);
}
