package com.video.converter.videoconverter212.helper;

import android.net.Uri;

/**
 * Told by the trimmer view when the trimmed video is written, or when the user cancels.
 */
public interface TrimVideoListener {
    void onVideoUri(Uri uri);

    void onTrimCancelled();
}
