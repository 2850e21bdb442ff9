/*
 * Drives PlayMediaMyConvertActivity under Robolectric through its five controls: start, delete,
 * convert again, back and share. Each test calls open(), which writes a three-byte file at a fixed
 * path, gives it a 2,000 ms duration in ShadowMediaPlayer and launches the activity with that path
 * and a time extra. The test then clicks one view and checks the player, the file, the scanned
 * paths or the next started intent, which next() reads.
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
import android.view.View;

import com.video.converter.videoconverter688.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The my-video player: start, delete, convert again, back after the ad step, share. */
@RunWith(RobolectricTestRunner.class)
public class PlayMediaMyConvertActivityTest {

    /**
     * Fixed path under the public Pictures directory; deleteRemovesFileAndReopensList removes the
     * file, and open() writes it again before each launch.
     */
    private final File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VideoConvert/mine.mp4");

    private Activity open() throws Exception {
        // Creates the VideoConvert folder so the write below has a parent; if the folder already
        // exists, mkdirs returns false and the result is ignored.
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 1, 2});
        // ShadowMediaPlayer only prepares sources it has info for; this gives the file a 2,000 ms
        // duration and no preparation delay, which the end-of-playback check relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2_000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayMediaMyConvertActivity.class)
                .putExtra("KEY_INTENT_NAME_FOLDER", video.getPath()).putExtra("KEY_TIME", "00:10");
        // setup() runs create, start, post-create, resume and visible, so the views exist and
        // respond to clicks once this returns.
        return Robolectric.buildActivity(PlayMediaMyConvertActivity.class, intent).setup().get();
    }

    private static String next(Activity activity) {
        // Pops the oldest intent the activity started; if none was started the call returns null
        // and getComponent throws, which fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startPlaysAndShowsPauseControlUntilEnd() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the test can inspect the most recent
        // one, the one that plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity activity = open();
        activity.findViewById(R.id.imgPauseFragment).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // delivers the prepared event, whose handler swaps the controls
        assertTrue(players.get(players.size() - 1).isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.imgPauseFragment).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPlayFragment).getVisibility());

        // Advancing the looper by the full 2,000 ms duration lets the shadow player reach the end
        // and fire completion, which must bring the start control back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000));
        assertFalse(players.get(players.size() - 1).isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPauseFragment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgPlayFragment).getVisibility());
    }

    @Test
    public void deleteRemovesFileAndReopensList() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.lnDelete).performClick();
        // Takes the most recently shown dialog, expected to be the delete confirmation, and
        // presses its OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btOkeDialogDelete).performClick();
        assertFalse(video.exists());
        assertEquals(MyVideoConvertActivity.class.getName(), next(activity));
    }

    @Test
    public void convertAgainOpensConvertScreenForFile() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.lnChangeConvert).performClick();
        Intent convert = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConvertVideoActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals(video.getPath(), convert.getStringExtra("KEY_INTENT_PATH_FOLDER_CHANGE_CONVERT"));
        // The marker extra must hold the literal text KEY_CHECK.
        assertEquals("KEY_CHECK", convert.getStringExtra("KEY_INTENT_CHECK_CHANGE_CONVERT"));
    }

    @Test
    public void backOpensListAfterAdStep() throws Exception {
        Activity activity = open();
        // Back must lead to the list screen within this one click, with nothing to wait for.
        activity.findViewById(R.id.imgBackPlayVideo).performClick();
        assertEquals(MyVideoConvertActivity.class.getName(), next(activity));
    }

    @Test
    public void shareScansFile() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.lnShare).performClick();
        // ShadowMediaScannerConnection records each path passed to scanFile, so share is checked
        // only by the file's path being among them.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
    }
}
