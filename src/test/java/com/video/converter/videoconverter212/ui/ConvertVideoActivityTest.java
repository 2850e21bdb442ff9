/*
 * Drives ConvertVideoActivity and its trimmer under Robolectric. start() registers a 4-second
 * duration for the source with the shadow retriever and passes the path in the intent extra.
 * Saving runs on a background thread and posts its outcome to the main looper. For that reason
 * clickAndWait polls until a task is queued, and the test then idles the looper to run it. Output
 * lands in Pictures/VideoConvert, which the tests list to see what was written.
 */
package com.video.converter.videoconverter212.ui;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.video.converter.videoconverter688.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The convert screen with its trimmer: save writes a shorter video, cancel closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class ConvertVideoActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same folder the trimmer writes to; both save tests inspect it after the click.
     */
    private final File outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/VideoConvert");

    @Test
    public void saveWritesShorterVideoAndOpensPlayer() throws Exception {
        File src = new File(Environment.getExternalStorageDirectory(), "sample.mp4");
        // The trimmer parses the file with mp4parser, so this must be a real MP4 resource;
        // Files.copy without a replace option throws if the target already exists.
        try (InputStream in = getClass().getResourceAsStream("/sample.mp4")) {
            Files.copy(in, src.toPath());
        }
        ConvertVideoActivity activity = start(src);
        ((SeekBar) activity.findViewById(R.id.seekEndTimeLine)).setProgress(2);
        clickAndWait(activity, R.id.btnSaveTimeLine);

        File[] files = outDir.listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, files.length);
        String out = files[0].getPath();
        // Registers 2000 ms for the output path so the shadow retriever reports it; the "00:02"
        // time extra checked below matches this value.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse(out)), METADATA_KEY_DURATION, "2000");
        // Runs the result runnable the trimmer posted, which hands the saved path to its listener.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(seconds(out) < seconds(src.getPath()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayMediaOftenConvertActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(out, next.getStringExtra("KEY_INTENT_PATH_FOLDER_OFTEN"));
        assertEquals("00:02", next.getStringExtra("KEY_TIME"));
    }

    @Test
    public void saveOfNonMp4GivesFailToast() throws Exception {
        File src = new File(Environment.getExternalStorageDirectory(), "bad.mp4");
        // The first four bytes read as a box size far past the file's length, so boxesFit refuses
        // the file before any output stream is opened, and the trimmer posts its fail toast.
        Files.write(src.toPath(), "this is not a video file at all".getBytes());
        ConvertVideoActivity activity = start(src);
        clickAndWait(activity, R.id.btnSaveTimeLine);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.fail_convertible), ShadowToast.getTextOfLatestToast());
        String[] written = outDir.list();
        // mkdirs may already have created the folder, so an empty listing counts the same as a
        // missing folder.
        assertTrue(written == null || written.length == 0);
    }

    @Test
    public void cancelFinishesScreen() {
        // The file is never created; cancelling needs no readable video.
        File src = new File(Environment.getExternalStorageDirectory(), "any.mp4");
        ConvertVideoActivity activity = start(src);
        activity.findViewById(R.id.btnCancelTimeLine).performClick();
        assertTrue(activity.isFinishing());
    }

    private ConvertVideoActivity start(File src) {
        // Registered before the activity is built, so any duration read during setup finds it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(src)), METADATA_KEY_DURATION, "4000");
        Intent intent = new Intent(context, ConvertVideoActivity.class).putExtra("KEY_INTENT_PATH_FOLDER", src.getPath());
        return Robolectric.buildActivity(ConvertVideoActivity.class, intent).setup().get();
    }

    /** Clicks, then waits a few seconds at most until the trimmer posts its outcome. */
    private void clickAndWait(ConvertVideoActivity activity, int id) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        // isIdle stays true until the background save posts its runnable; 100 tries of 50 ms end
        // the wait after about 5 s at most.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
    }

    private static double seconds(String path) throws Exception {
        // The first track's duration in its own timescale units, divided by the timescale to get
        // seconds.
        Track track = MovieCreator.build(path).getTracks().get(0);
        return track.getDuration() / (double) track.getTrackMetaData().getTimescale();
    }
}
