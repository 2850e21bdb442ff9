/*
 * Checks that SelectVideoActivity lists only the video files it finds under external storage,
 * including those in subfolders, shows each one's name, size and length, and opens
 * ConvertVideoActivity with the tapped file's path. The files come from the video helper and the
 * list is found with the list helper, both from MyVideoConvertActivityTest. The second test uses
 * an empty video file, whose length cannot be read, and expects a toast and no screen change.
 */
package com.video.converter.videoconverter212.ui;

import static com.video.converter.videoconverter212.ui.MyVideoConvertActivityTest.list;
import static com.video.converter.videoconverter212.ui.MyVideoConvertActivityTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.video.converter.videoconverter688.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {

    private static String text(View item, int id) {
        // Casts the found view to TextView, so an id naming any other kind of view throws and
        // fails the test.
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void listsVideosInStorageAndOpensTheConvertScreen() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File first = video(root, "a.mp4", "5000");
        // Placed under Movies/trip so that the scan must look inside subfolders.
        File second = video(new File(root, "Movies/trip"), "b.avi", "125000");
        // Overwrites the file with 1,536 zero bytes, so its size shows as 1536 / 1024 = 1.5 KB.
        FileOutputStream out = new FileOutputStream(second);
        out.write(new byte[1536]);
        out.close();
        // This text file, built the same way as the videos, must be left out, which is why the
        // count is 2.
        video(root, "c.txt", "5000");

        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.rccSelectVideo);
        assertEquals(2, list.getAdapter().getItemCount());
        View item = null;
        // The list order is not asserted, so the loop finds the b.avi row at either position.
        for (int i = 0; i < 2; i++) {
            View view = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(view, R.id.txtName).equals("b.avi")) item = view;
        }
        assertEquals("1.5 KB", text(item, R.id.txtFilesize));
        // The item built with 125000 must show 02:05, which matches 125,000 ms, that is 125 s.
        assertEquals("02:05", text(item, R.id.txtTimeVideoConvert));

        item.performClick();
        Intent convert = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConvertVideoActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals(second.getPath(), convert.getStringExtra("KEY_INTENT_PATH_FOLDER"));
    }

    @Test
    public void unreadableLengthGivesToastAndOpensNothing() throws IOException {
        // An empty file with a video extension is still listed, but it has no readable length.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "broken.mp4")).close();
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.rccSelectVideo);
        // Position 0 holds broken.mp4, the only video here, and its length shows as 00:00.
        assertEquals("00:00", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txtTimeVideoConvert));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(activity.getString(R.string.not_convertible), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // null means the click recorded no activity start.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
