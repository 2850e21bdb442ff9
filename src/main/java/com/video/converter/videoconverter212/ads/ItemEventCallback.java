/*
 * Callback that reports a result as an untyped item plus its position.
 */
package com.video.converter.videoconverter212.ads;

public interface ItemEventCallback {
    void onResult(Object item, int position);
}
