/*
 * Drives PlayMediaOftenConvertActivity under Robolectric through playback, delete, rate, home, a
 * zero-time launch and an unreadable file. open(time) writes a three-byte file, gives it a 2,000
 * ms duration in ShadowMediaPlayer and launches the activity with the path and the given time
 * extra, so a test can pick a normal or a zero time. Playback tests move simulated time with
 * idle(ms), which also moves the shadow player's position, and surfaceCreated fires the surface
 * callbacks, which the test must trigger itself.
 */
package com.video.converter.videoconverter212.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.video.converter.videoconverter688.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The result player: start, pause, delete, home, rate and the failed-conversion toast. */
@RunWith(RobolectricTestRunner.class)
public class PlayMediaOftenConvertActivityTest {

    /**
     * Sits directly in Pictures; the mkdirs in open() still creates Pictures itself when it is
     * missing.
     */
    private final File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "result.mp4");

    private Activity open(String time) throws Exception {
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 1, 2});
        // Without this info the shadow player cannot prepare the file; the 2,000 ms duration sets
        // when playback ends and 0 means no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2_000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayMediaOftenConvertActivity.class)
                .putExtra("KEY_INTENT_PATH_FOLDER_OFTEN", video.getPath()).putExtra("KEY_TIME", time);
        // setup() takes the activity to resumed and visible, so a test can click right away.
        return Robolectric.buildActivity(PlayMediaOftenConvertActivity.class, intent).setup().get();
    }

    /** Tells the screen its surface is there, as the window does once it is laid out. */
    private static void surfaceCreated(Activity activity, int id) {
        SurfaceView view = activity.findViewById(id);
        // Calls every callback the screen registered on the fake holder, passing the view's own
        // holder, as a real window would once the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within ms of simulated time and advances the clock,
        // which is what moves a playing shadow player forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startPlaysPauseKeepsPositionAndEndAllowsReplay() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity activity = open("00:10");
        View start = activity.findViewById(R.id.imgPauseFragmentPlayOftenConvert);
        View pause = activity.findViewById(R.id.imgPlayFragmentPlayOftenConvert);

        start.performClick();
        idle(0); // delivers the prepared event, whose handler swaps the controls
        // The most recently created player is the one this click started.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());

        // 500 ms of playback puts the position at 500 or more; after pausing, another 500 ms of
        // idle must leave it unchanged, so the same value is read before and after.
        idle(500);
        pause.performClick();
        int position = player.getCurrentPosition();
        idle(500);
        assertFalse(player.isPlaying());
        assertTrue(position >= 500);
        assertEquals(position, player.getCurrentPosition());
        assertEquals(View.VISIBLE, start.getVisibility());

        // Resuming from the paused position, 2,000 ms of idle passes the end of the 2,000 ms file,
        // so completion has fired and the start control is back.
        start.performClick();
        idle(2_000);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        // A start after completion must play again; the last created player is checked because a
        // replay may create a new one.
        start.performClick();
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void deleteAfterOkRemovesFileAndCloses() throws Exception {
        Activity activity = open("00:10");
        activity.findViewById(R.id.lnDeletePlayOftenConvert).performClick();
        // Presses OK on the most recent dialog, the delete confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.btOkeDialogDelete).performClick();
        assertFalse(video.exists());
        // isFinishing is true only once finish() has been called, so the screen closes after
        // deleting.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensStoreAndHomeOpensMainMenu() throws Exception {
        Activity activity = open("00:10");
        activity.findViewById(R.id.lnRatePlayOftenConvert).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Rate opens an ACTION_VIEW intent for the store page of this app's package name.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());

        // Home must start MainActivity and finish this screen; getNextStartedActivity returns it
        // because the store intent has already been taken.
        activity.findViewById(R.id.imgHomePlayOftenConvert).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zeroTimeGivesFailToast() throws Exception {
        // A time of 00:00 marks a failed conversion; the toast is checked right after setup, with
        // no click.
        Activity activity = open("00:00");
        assertEquals(activity.getString(R.string.fail_convertible), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableFileKeepsNoUnpreparedPlayer() throws Exception {
        // A call that the player's state forbids fails here, as it throws on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Activity activity = open("00:10");
        // Registered only after launch, so a player made during setup was unaffected; any later
        // setDataSource on this path now throws this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(video.getPath()), new IOException("unreadable"));
        // Firing the surface callbacks lets the screen build its player against the now-failing
        // source.
        surfaceCreated(activity, R.id.vdConvertVideoPlayOftenConvert);
        View start = activity.findViewById(R.id.imgPauseFragmentPlayOftenConvert);
        // Under ASSERT, any call on a player left unprepared by the failed setDataSource would
        // throw, so the second click would expose one; the start control must still show
        // afterwards.
        start.performClick();
        start.performClick();
        assertEquals(View.VISIBLE, start.getVisibility());
    }
}
