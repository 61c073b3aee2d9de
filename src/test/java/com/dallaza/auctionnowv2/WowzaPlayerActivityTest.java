/*
 * Runs the shared screen cases against the Wowza screen and checks its audio, using stubs whose
 * licence check refuses every key. The stub player view only logs each play request and reports an
 * error. Playback is therefore measured by counting those log lines, and retries are driven by
 * advancing the main looper in one-second steps.
 */
package com.dallaza.auctionnowv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.wowza.gocoder.sdk.api.status.WOWZStatus;
import com.wowza.gocoder.sdk.api.status.WOWZStatusCallback;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WowzaPlayerActivityTest extends ScreenJobsTest<WowzaPlayerActivity> {

    @Override
    Class<WowzaPlayerActivity> screenClass() {
        return WowzaPlayerActivity.class;
    }

    /** How often the player view has been asked for the stream on the configured host, application and port. */
    long asked(String stream) {
        // Only requests carrying media-host.example, port 1935 and the live application count, so
        // changing the screen's host settings makes every count 0.
        return ShadowLog.getLogsForTag("WOWZPlayerView").stream()
                .filter(log -> log.msg.startsWith("asked for stream " + stream + " on media-host.example:1935/live")).count();
    }

    void aSecondLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void asksThePlayerForTheLanesAudioBehindTheLicenceCheck() throws Exception {
        start(null);
        navigate(BIDDING);
        page("postAudioIsAvaiable", "true");
        // Audio being available is not enough: nothing is asked for until a stream name arrives.
        aSecondLater();
        assertEquals(0, asked("lane1"));
        page("postAudioStreamName", "lane1");
        assertEquals(View.VISIBLE, visibility(R.id.audio_toggle_button));
        aSecondLater();
        assertEquals(1, asked("lane1"));
        // The first log line carries the stub's licence refusal, which shows the play went through
        // the licence check.
        assertTrue(ShadowLog.getLogsForTag("WOWZPlayerView").get(0).msg.contains("licence key refused"));
        page("postAudioIsAvaiable", "true");
        aSecondLater();
        // Posting availability again during the retry cycle raises the count to 3 within one
        // second, and the test pins that exact number.
        assertEquals(3, asked("lane1"));
        page("postAudioIsAvaiable", "noaudio");
        assertEquals(View.INVISIBLE, visibility(R.id.audio_toggle_button));
    }

    @Test
    public void mutesAndUnmutesWithTheSpeakerIcon() {
        start(null);
        screen.findViewById(R.id.audio_toggle_button).performClick();
        assertEquals(R.drawable.audio_off, icon());
        assertTrue(screen.isAudioMute);
        screen.findViewById(R.id.audio_toggle_button).performClick();
        assertEquals(R.drawable.audio_on, icon());
        assertFalse(screen.isAudioMute);
        aSecondLater();
        // Unmuting with no stream named still asks for one play, which the stub logs with the
        // stream name "null".
        assertEquals(1, asked("null"));
    }

    @Test
    public void followsTheVolumeKeysAboveTheStartVolume() {
        start(null);
        volumeKeys(0);
        assertEquals(R.drawable.audio_off, icon());
        assertTrue(screen.isAudioMute);
        // 50 still leaves the icon off while 80 turns it on, so unmuting needs more than any
        // nonzero volume here, unlike PlayerActivity.
        volumeKeys(50);
        assertEquals(R.drawable.audio_off, icon());
        volumeKeys(80);
        assertEquals(R.drawable.audio_on, icon());
        assertFalse(screen.isAudioMute);
    }

    @Test
    public void leavingAndReturningStartsNoSecondPlaybackWhenNothingPlays() throws Exception {
        start(null);
        navigate(BIDDING);
        page("postAudioStreamName", "lane1");
        aSecondLater();
        controller.pause().stop();
        controller.restart().resume();
        aSecondLater();
        // A count of 2 means leaving and returning asks once more, on top of the first request.
        assertEquals(2, asked("lane1"));
    }

    @Test
    public void followsThePlayersStatus() {
        start(null);
        WOWZStatusCallback callback = screen.statusCallback;
        // Going by the stub's state list, 3 (RUNNING) turns the icon on, while 0, 4, 5, 6 and 7
        // (IDLE, STOPPING, PAUSED, STOPPED, COMPLETE) each turn it off.
        for (int state : new int[] {0, 4, 5, 6, 7}) {
            callback.onWZStatus(new WOWZStatus(3));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.drawable.audio_on, icon());
            callback.onWZStatus(new WOWZStatus(state));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.drawable.audio_off, icon());
        }
        // With wasAudioMute set, RUNNING leaves the icon off.
        screen.wasAudioMute = true;
        callback.onWZStatus(new WOWZStatus(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.audio_off, icon());

        // An error schedules a delayed retry: none happens at once, one comes after a second, and
        // the retries stop at MAX_PLAY_RETRIES. The stub's play reports an error again each time.
        callback.onWZError(new WOWZStatus(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, asked("null"));
        aSecondLater();
        assertEquals(1, asked("null"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(WowzaPlayerActivity.MAX_PLAY_RETRIES, asked("null"));
    }
}
