/*
 * Static helpers for screens that work on videos: they swap which of two images shows, paint tab
 * and format buttons back to their default selection, widen dialogs, open store and share intents,
 * read and format durations and file sizes, and ask the media scanner to index output files. The
 * class keeps no state and its methods don't call each other, so each can be used alone with the
 * Context and views the caller passes in.
 */
package com.video.converter.videoconverter212.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.converter.videoconverter688.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class CommonUtils {



    /**
     * Shows the first image and removes the second from layout; GONE rather than INVISIBLE so the
     * hidden image takes no space.
     */
    public static void showFirstImage(ImageView firstImage, ImageView secondImage) {
        firstImage.setVisibility(View.VISIBLE);
        secondImage.setVisibility(View.GONE);
    }

    public static void showSecondImage(ImageView firstImage, ImageView secondImage) {
        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the window's current attributes so that only width and height change, then applies
     * them after show() so they are set on the displayed window.
     */
    public static void fitDialogWidth(Dialog mDialog) {
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.copyFrom(mDialog.getWindow().getAttributes());

        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mDialog.show();
        mDialog.getWindow().setAttributes(mParams);
    }


    /**
     * Marks the select-video tab as chosen and every other tab as unchosen, so calling it resets
     * the tab row to its first tab whatever was chosen before.
     */
    public static void setMainTabBackgrounds(Context context, TextView selectVideoTab, TextView cropTab, TextView cutTab, TextView mergeTab, TextView muteTab, TextView joinTab) {
        selectVideoTab.setBackground(context.getResources().getDrawable(R.drawable.bt_shape_slectet_file_green));
        cropTab.setBackground(context.getResources().getDrawable(R.drawable.bt_shape_slectet_file_while));
        cutTab.setBackground(context.getResources().getDrawable(R.drawable.bt_shape_slectet_file_while));
        mergeTab.setBackground(context.getResources().getDrawable(R.drawable.bt_shape_slectet_file_while));
        muteTab.setBackground(context.getResources().getDrawable(R.drawable.bt_shape_slectet_file_while));
        joinTab.setBackground(context.getResources().getDrawable(R.drawable.bt_shape_slectet_file_while));
    }

    /**
     * Same reset as the tab row: MP4 gets the selected background and the other four formats get
     * the plain one.
     */
    public static void setFormatBackgrounds(Context context, TextView mp4Format, TextView flvFormat, TextView mpegFormat, TextView aviFormat, TextView wmvFormat) {

        mp4Format.setBackground(context.getResources().getDrawable(R.drawable.bg_buttom_select_formate));
        flvFormat.setBackground(context.getResources().getDrawable(R.drawable.bg_bottom_select_formate_white));
        mpegFormat.setBackground(context.getResources().getDrawable(R.drawable.bg_bottom_select_formate_white));
        aviFormat.setBackground(context.getResources().getDrawable(R.drawable.bg_bottom_select_formate_white));
        wmvFormat.setBackground(context.getResources().getDrawable(R.drawable.bg_bottom_select_formate_white));

    }

    /**
     * Builds the listing link from the running app's package name, so it follows whatever id the
     * app is installed under.
     */
    public static void openStorePage(Context context) {
        String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareApp(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Converter ");
        String shareMessage = "\nVideo Converter\n\n";
        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id="
                + "com.video.converter.videoconverter688" + "\n\n";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.Share)));
    }


    /**
     * Returns the duration in milliseconds, as reported under METADATA_KEY_DURATION, or 0 when the
     * video can't be read or has no duration.
     */
    public static long getVideoDuration(Context context, Uri videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        String duration;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(context, videoPath);
            duration = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives null here, which makes parseLong throw and land in the
            // catch below, giving 0.
            return Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Releases the retriever on every path, including after the early returns; release is
            // wrapped because its signature declares IOException.
            if (mediaMetadataRetriever != null) {
                try { mediaMetadataRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }


    public static void scanMediaFile(Context context, String filePath) {
        // On KITKAT and above only files with one of the six listed extensions get this first scan
        // broadcast; on older versions the whole external storage root is announced as mounted
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = null;
            if (filePath.endsWith(".mp4") || filePath.endsWith(".avi")
                    || filePath.endsWith(".flv") || filePath.endsWith(".mpg")
                    || filePath.endsWith(".wmv") || filePath.endsWith(".mp3")) {
                file = new File(filePath);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            }
        } else {
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
        }
        // Sent for every path on every version, so a listed file on KITKAT and above is broadcast
        // twice.
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(new File(filePath))));
    }

    public static String formatDuration(String milliseconds) {
        String finalTimerString;

        if (milliseconds == null) {

            // A null input yields "0" rather than a "m:ss" string.
            return "0";
        }

        try {
            long millisecond = Long.valueOf(milliseconds);
            // Convert total duration into minutes and seconds
            long minutes = (millisecond / 1000) / 60;
            // Integer division drops the leftover milliseconds, so 65999 gives 65 seconds, that is
            // 1 minute and 5 seconds.
            long seconds = (millisecond / 1000) % 60;


            // Pads seconds to two digits: 65000 becomes "1:05", 75000 becomes "1:15"; minutes are
            // never padded or wrapped into hours.
            if (seconds < 10) {
                finalTimerString = String.valueOf(minutes) + ":0" + String.valueOf(seconds);
            } else {
                finalTimerString = String.valueOf(minutes) + ":" + String.valueOf(seconds);
            }
        } catch (NumberFormatException e) {

            // A non-numeric input is returned unchanged, so callers may see text that isn't in
            // "m:ss" form.
            return milliseconds;
        }

        return finalTimerString;
    }


    public static String formatFileSize(long fileSizeBytes) {
        // Zero and negative sizes both give "0", with no unit.
        if (fileSizeBytes <= 0) return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Picks the unit by how many whole powers of 1024 fit: 1536 gives log10(1536)/log10(1024)
        // of about 1.06, truncated to 1, so KB.
        int digitGroups = (int) (Math.log10(fileSizeBytes) / Math.log10(1024));

        // Divides by 1024 to that power and keeps at most one decimal: 1536 gives "1.5 KB", 500
        // gives "500 B".
        return new DecimalFormat("#,##0.#").format(fileSizeBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    public static void shareVideoFile(final Context context, String filePath) {
        // Scans the file first so that the completion callback supplies the content uri that the
        // share intent attaches.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                context.getResources().getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        // The chooser is given an empty title.
                        context.startActivity(Intent.createChooser(shareIntent, ""));
                    }
                });
    }

}
