// Stand-in for the streaming SDK's player status: the state that the player reports, as the screen reads it
// (0 IDLE, 1 STARTING, 2 READY, 3 RUNNING, 4 STOPPING, 5 PAUSED, 6 STOPPED, 7 COMPLETE, 9 SHUTDOWN).
package com.wowza.gocoder.sdk.api.status;

public class WOWZStatus {

    /**
     * Only IDLE is declared here; the real class defines every state.
     */
    public static final int IDLE = 0;

    private final int state;

    public WOWZStatus(int state) {
        this.state = state;
    }

    public WOWZStatus(WOWZStatus status) {
        this(status.state);
    }

    public int getState() {
        return state;
    }
}
