/*
 * Tests the converted-videos list under Robolectric. video() creates empty files in
 * Pictures/VideoConvert and registers a duration, or with addException a failure, for each one
 * with the shadow retriever. list() forces a layout so the RecyclerView binds view holders that
 * can be clicked. The cases check three things: only the .mp4 with a readable duration is listed,
 * and it opens the player with its path and mm:ss time; a 400 ms video gives a toast instead; and
 * closing the screen leaves no task scheduled on the main looper.
 */
package com.video.converter.videoconverter212.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.video.converter.videoconverter688.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyVideoConvertActivityTest {

    /**
     * Writes a file and registers its length, as the media retriever reads it.
     */
    static File video(File dir, String name, String durationMs) throws IOException {
        // The folder may not exist yet in fresh test storage, so it is created first.
        dir.mkdirs();
        File file = new File(dir, name);
        // The file has no content; its length comes only from the metadata registered below.
        new FileOutputStream(file).close();
        // The metadata is keyed by the file Uri, so a read that uses a different source key finds
        // nothing.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A fixed 1000×2000 layout makes the RecyclerView create view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void listsConvertedVideosAndOpensThePlayer() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VideoConvert");
        File file = video(dir, "clip.mp4", "65000");
        // It has the same registered duration, but its .txt name keeps it out of the list, which
        // is why the count is 1.
        video(dir, "notes.txt", "65000");
        MyVideoConvertActivity activity = Robolectric.buildActivity(MyVideoConvertActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.rccMyVideo);
        assertEquals(1, list.getAdapter().getItemCount());
        android.view.View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("clip.mp4", ((TextView) item.findViewById(R.id.txtNameMyVideo)).getText().toString());

        item.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayMediaMyConvertActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(file.getPath(), player.getStringExtra("KEY_INTENT_NAME_FOLDER"));
        // 65,000 ms is 65 s, which gives 65 / 60 = 1 minute and 65 % 60 = 5 seconds, so "01:05".
        assertEquals("01:05", player.getStringExtra("KEY_TIME"));
    }

    @Test
    public void zeroLengthVideoGivesToastAndOpensNothing() throws IOException {
        // 400 ms is under one second, so its whole-second length is zero; clicking it must show
        // the not-convertible toast and start nothing.
        video(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VideoConvert"), "empty.mp4", "400");
        MyVideoConvertActivity activity = Robolectric.buildActivity(MyVideoConvertActivity.class).setup().get();
        list(activity, R.id.rccMyVideo).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(activity.getString(R.string.not_convertible), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void corruptFileIsLeftOut() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VideoConvert");
        video(dir, "clip.mp4", "65000");
        File corrupt = video(dir, "broken.mp4", "65000");
        // The shadow throws on this source, and the activity must drop the file instead of listing
        // it, leaving only clip.mp4.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(corrupt)),
                new IllegalArgumentException("corrupt"));
        MyVideoConvertActivity activity = Robolectric.buildActivity(MyVideoConvertActivity.class).setup().get();
        assertEquals(1, list(activity, R.id.rccMyVideo).getAdapter().getItemCount());
    }

    @Test
    public void closingByFinishStopsTheAdCheck() {
        ActivityController<MyVideoConvertActivity> controller = Robolectric.buildActivity(MyVideoConvertActivity.class).setup();
        controller.get().findViewById(R.id.imgBackMyVideo).performClick();
        // Runs the full teardown after the back click; idling then runs anything already posted,
        // and a next-task time of zero means nothing further is scheduled on the main looper.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
