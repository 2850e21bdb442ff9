/*
 * Callback that reports a newly shown page's index to a listener.
 */
package com.video.converter.videoconverter212.helper;

public interface PageListener {
    void onPageChanged(int pageIndex);
}
