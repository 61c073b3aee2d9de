// Stand-in for the streaming SDK's player view. Without a licensed SDK (WowzaGoCoder.init always refuses)
// it plays nothing: play logs the stream it was asked for and reports the refusal through onWZError.
package com.wowza.gocoder.sdk.api.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.status.WOWZStatus;
import com.wowza.gocoder.sdk.api.status.WOWZStatusCallback;

public class WOWZPlayerView extends View {

    private int volume;
    private int maxSecondsOfAudioLatency;

    public WOWZPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSecondsOfAudioLatency(int seconds) {
        maxSecondsOfAudioLatency = seconds;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Always false here, while the real view reports true during playback.
     */
    public boolean isPlaying() {
        return false;
    }

    /**
     * Never connects here: it logs the request and reports onWZError with IDLE, where the real
     * view starts playback.
     */
    public void play(WOWZPlayerConfig config, WOWZStatusCallback callback) {
        Log.i("WOWZPlayerView", "asked for stream " + config.streamName + " on " + config.hostAddress + ":" + config.portNumber
                + "/" + config.applicationName + " (volume " + volume + ", latency " + maxSecondsOfAudioLatency + "s): not played, "
                + WowzaGoCoder.getLastError());
        callback.onWZError(new WOWZStatus(WOWZStatus.IDLE));
    }

    public void stop() {
        // Only logs here, since nothing ever plays.
        Log.i("WOWZPlayerView", "stop: nothing is playing");
    }
}
