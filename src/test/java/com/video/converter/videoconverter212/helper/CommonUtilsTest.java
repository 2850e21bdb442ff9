/*
 * Pins down CommonUtils' helpers under Robolectric: duration text from millisecond strings,
 * locale-dependent file-size text, a zero duration for a file that can't be read, and the
 * media-scan broadcast.
 */
package com.video.converter.videoconverter212.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import java.util.Locale;

/** The duration and file-size texts, the duration read and the media scan. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void formatDurationKeepsMinutesPadsSecondsAndPassesTextThrough() {
        // Minutes are not zero-padded: 59,999 ms truncates to 59 s and gives "0:59". Text that is
        // already formatted, such as "00:10", is returned unchanged.
        assertEquals("62:05", CommonUtils.formatDuration("3725000"));
        assertEquals("0:59", CommonUtils.formatDuration("59999"));
        assertEquals("00:10", CommonUtils.formatDuration("00:10"));
    }

    @Test
    public void formatFileSizeGivesZeroBytesAndKilobytes() {
        // Setting the default to US fixes the grouping comma and the decimal point the expected
        // texts use, and it stays set for later code in the same JVM; 1536 bytes is 1.5 × 1024.
        Locale.setDefault(Locale.US);
        assertEquals("0", CommonUtils.formatFileSize(0));
        assertEquals("1,000 B", CommonUtils.formatFileSize(1000));
        assertEquals("1.5 KB", CommonUtils.formatFileSize(1536));
    }

    @Test
    public void unreadableVideoHasZeroDuration() {
        assertEquals(0, CommonUtils.getVideoDuration(RuntimeEnvironment.getApplication(), Uri.fromFile(new File("/none/clip.mp4"))));
    }

    @Test
    public void scanOfUpperCaseExtensionBroadcastsTheFile() {
        CommonUtils.scanMediaFile(RuntimeEnvironment.getApplication(), "/sdcard/clip.MP4");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so earlier broadcasts don't matter. The file Uri
        // keeps the upper-case extension as given.
        assertEquals(Uri.fromFile(new File("/sdcard/clip.MP4")), sent.get(sent.size() - 1).getData());
    }
}
