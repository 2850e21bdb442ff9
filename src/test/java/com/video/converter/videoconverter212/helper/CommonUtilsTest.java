package com.video.converter.videoconverter212.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The duration and file-size texts. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void formatDurationKeepsMinutesPadsSecondsAndPassesTextThrough() {
        assertEquals("62:05", CommonUtils.formatDuration("3725000"));
        assertEquals("0:59", CommonUtils.formatDuration("59999"));
        assertEquals("00:10", CommonUtils.formatDuration("00:10"));
    }

    @Test
    public void formatFileSizeGivesZeroBytesAndKilobytes() {
        Locale.setDefault(Locale.US);
        assertEquals("0", CommonUtils.formatFileSize(0));
        assertEquals("1,000 B", CommonUtils.formatFileSize(1000));
        assertEquals("1.5 KB", CommonUtils.formatFileSize(1536));
    }
}
