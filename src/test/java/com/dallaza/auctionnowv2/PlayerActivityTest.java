/*
 * Checks the MediaPlayer-based screen's audio handling and inherits the shared screen cases from
 * ScreenJobsTest. Most tests first reach a bidding page and have the page name a lane stream that
 * ShadowMediaPlayer already knows. They then drive the screen through the bridge, the speaker
 * icon, volume broadcasts or audio focus changes. Results are read from the shadow of the screen's
 * private player, the icon's resource id and the log.
 */
package com.dallaza.auctionnowv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends ScreenJobsTest<PlayerActivity> {

    /**
     * playLane registers this URL with ShadowMediaPlayer before the screen is told to play it.
     */
    static final String LANE = "http://localhost:8080/live/lane1";

    @Override
    Class<PlayerActivity> screenClass() {
        return PlayerActivity.class;
    }

    /**
     * The private field is found by its name "mp" through reflection, so renaming it in
     * PlayerActivity breaks these tests only at run time.
     */
    MediaPlayer mp() throws Exception {
        Field mp = PlayerActivity.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return (MediaPlayer) mp.get(screen);
    }

    ShadowMediaPlayer player() throws Exception {
        return shadowOf(mp());
    }

    /** The host serves the lane's stream; the page names it. */
    void playLane() throws Exception {
        // MediaInfo(60000, 0) describes a 60-second stream that prepares with no delay, so it is
        // already STARTED when the assertions run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LANE), new ShadowMediaPlayer.MediaInfo(60000, 0));
        start(null);
        navigate(BIDDING);
        page("postAudioStreamName", LANE);
    }

    @Test
    public void playsTheLanesAudio() throws Exception {
        playLane();
        assertEquals(State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(LANE), player().getDataSource());
        assertEquals(View.VISIBLE, visibility(R.id.audio_toggle_button));
        assertEquals(R.drawable.audio_on, icon());
        // The bridge method name must match the screen's bridge exactly, as written.
        page("postAudioIsAvaiable", "false");
        assertEquals(State.IDLE, player().getState());
        assertEquals(R.drawable.audio_off, icon());
        page("postAudioIsAvaiable", "true");
        assertEquals(State.STARTED, player().getState());
        // "noaudio" both stops playback and hides the toggle, and it uses INVISIBLE rather than
        // GONE.
        page("postAudioIsAvaiable", "noaudio");
        assertEquals(State.IDLE, player().getState());
        assertEquals(View.INVISIBLE, visibility(R.id.audio_toggle_button));

        String down = "http://localhost:8080/live/down";
        // This stream prepares after 1000 ms, and the scheduled error fires 100 ms into playback,
        // so every play attempt on it fails.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 1000);
        failing.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(down), failing);
        page("postAudioStreamName", down);
        // Sixty seconds of virtual time let every scheduled retry run. Each attempt logs under
        // "startAudio-->", so with MAX_PLAY_RETRIES at 3 the test expects 4 lines ending in this
        // URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1 + PlayerActivity.MAX_PLAY_RETRIES, ShadowLog.getLogsForTag("startAudio-->").stream()
                .filter(log -> log.msg.endsWith(down)).count());
    }

    @Test
    public void mutesAndUnmutesWithTheSpeakerIcon() throws Exception {
        playLane();
        screen.findViewById(R.id.audio_toggle_button).performClick();
        assertEquals(0f, player().getLeftVolume(), 0f);
        assertEquals(R.drawable.audio_off, icon());
        // Pausing the player behind the screen's back shows that unmuting also restarts playback,
        // not just the volume.
        mp().pause();
        screen.findViewById(R.id.audio_toggle_button).performClick();
        assertEquals(1f, player().getLeftVolume(), 0f);
        assertEquals(R.drawable.audio_on, icon());
        assertEquals(State.STARTED, player().getState());
    }

    @Test
    public void followsTheVolumeKeys() {
        start(null);
        // No stream is needed: volume 0 mutes and any later nonzero value, here 5, unmutes.
        volumeKeys(0);
        assertEquals(R.drawable.audio_off, icon());
        assertTrue(screen.isAudioMute);
        volumeKeys(5);
        assertEquals(R.drawable.audio_on, icon());
        assertFalse(screen.isAudioMute);
    }

    @Test
    public void followsAudioFocus() throws Exception {
        playLane();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the screen's last focus request, so the test calls it as the
        // system would.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // Ducking should drop the volume to 0.2. A transient loss pauses, and a gain restarts at
        // full volume. A permanent loss mutes to 0 and shows the off icon.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, player().getLeftVolume(), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(State.PAUSED, player().getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.STARTED, player().getState());
        assertEquals(1f, player().getLeftVolume(), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(0f, player().getLeftVolume(), 0f);
        assertEquals(R.drawable.audio_off, icon());
    }
}
