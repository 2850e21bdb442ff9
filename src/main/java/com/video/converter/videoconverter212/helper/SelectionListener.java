/*
 * Callback that reports a selected item's position to a listener.
 */
package com.video.converter.videoconverter212.helper;

public interface SelectionListener {
    void onItemSelected(int itemPosition);
}
