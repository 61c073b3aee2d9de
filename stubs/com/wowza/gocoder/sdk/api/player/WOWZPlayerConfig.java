// Stand-in for the streaming SDK's playback settings: where the stream is and what it carries.
package com.wowza.gocoder.sdk.api.player;

/**
 * Setters only store values here; the real class also offers getters.
 */
public class WOWZPlayerConfig {

    boolean isPlayback;
    String hostAddress;
    String applicationName;
    String streamName;
    int portNumber;
    boolean audioEnabled;

    public void setIsPlayback(boolean isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }
}
