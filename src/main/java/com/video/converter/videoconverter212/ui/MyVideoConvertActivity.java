/*
 * Lists the videos stored in a VideoConvert folder under the public Pictures directory and lets
 * the user open one in PlayMediaMyConvertActivity. On create it scans that folder for known media
 * extensions and reads each file's duration with MediaMetadataRetriever. Each usable file becomes
 * a VideoItem row holding its path, name, size in bytes and mm:ss length. The adapter gets this
 * activity as its SelectionListener, so taps come back to onItemSelected. That method shows an ad
 * first, then launches the player with the item's path and duration.
 */
package com.video.converter.videoconverter212.ui;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.video.converter.videoconverter212.ads.AdManager;
import com.video.converter.videoconverter212.ads.ItemEventCallback;
import com.video.converter.videoconverter212.ads.MyBaseActivityWithAds;
import com.video.converter.videoconverter212.adapter.MyVideoAdapter;
import com.video.converter.videoconverter212.model.VideoItem;
import com.video.converter.videoconverter212.helper.CommonUtils;
import com.video.converter.videoconverter212.helper.SelectionListener;
import com.video.converter.videoconverter688.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MyVideoConvertActivity extends MyBaseActivityWithAds implements View.OnClickListener , SelectionListener {
    private ImageView backButton;
    private RecyclerView recyclerView;

    private MyVideoAdapter adapter;
    private File outputDir;
    /**
     * Rows shown in the list; created in bindViews, which must run before loadVideos fills it.
     */
    private ArrayList<VideoItem> videoItems;
    /**
     * Every matching file in the folder, including the ones loadVideos skips.
     */
    private ArrayList<File> videoFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        bindViews();
        setListeners();
        // Must be set before loadVideos, which lists this folder.
        outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/VideoConvert");
        loadVideos();
    }
    /**
     * Files that can't be read, or have null or empty duration metadata, are left out. Adapter
     * positions therefore index videoItems, not videoFiles.
     */
    private void loadVideos(){
        videoFiles = listVideoFiles(outputDir);
        for (int i = 0; i < videoFiles.size(); i++) {
            MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
            try {
                // A RuntimeException here means the file can't be opened, so the retriever is
                // released and the file skipped.
                mMetadataRetriever.setDataSource(this, Uri.fromFile(videoFiles.get(i)));
            } catch (RuntimeException e) {
                e.printStackTrace();
                try { mMetadataRetriever.release(); } catch (IOException e2) { e2.printStackTrace(); }
                continue;
            }
            File file = videoFiles.get(i);
            String videoName = file.getName();
            // Size in bytes; File.length returns 0 if the file no longer exists.
            Long videoSize = file.length();
            String time = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Released before the duration is parsed, because only the extracted string is needed
            // afterwards.
            try { mMetadataRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
            if (time != null && !time.equals("")) {
                long duration = Long.parseLong(time);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
                // For example, 61500 ms gives 1 minute and 61 - 60 = 1 second, so 01:01.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
                String durationOftenVideo = String.format("%02d:%02d", minutes, seconds);
                videoItems.add(new VideoItem(file.getPath(), videoName, videoSize, durationOftenVideo));
            }
        }
        // The adapter gets the filtered list, plus this activity for its other two arguments.
        adapter = new MyVideoAdapter(videoItems, this, this);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(MyVideoConvertActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<File> listVideoFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Matching is by case-sensitive suffix, so a name ending in .MP4 is left out; the
                // contains check keeps duplicates from being added.
                if ((file.getName().endsWith(".mp4") || file.getName().endsWith(".mp3") || file.getName().endsWith(".avi") || file.getName().endsWith(".flv")
                        || file.getName().endsWith(".mpg") || file.getName().endsWith(".wmv")) && !inFiles.contains(file))
                    inFiles.add(file);
            }
        }
        return inFiles;
    }


    private void bindViews() {
        backButton = findViewById(R.id.imgBackMyVideo);
        recyclerView = findViewById(R.id.rccMyVideo);
        videoItems = new ArrayList<>();
    }
    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(final int position) {
        // An item whose formatted duration is 00:00 gets a toast instead of the player.
        if (!CommonUtils.formatDuration(videoItems.get(position).getDuration()).equals("00:00")) {
            AdManager.showAdThen(new ItemEventCallback() {
                @Override
                public void onResult(Object data, int viewID) {
                    Intent i = new Intent(getApplicationContext(), PlayMediaMyConvertActivity.class);
                    // position indexes videoItems and is read when the callback runs, after the ad
                    // step.
                    i.putExtra("KEY_INTENT_NAME_FOLDER", videoItems.get(position).getPath());
                    i.putExtra("KEY_TIME", videoItems.get(position).getDuration());
                    startActivity(i);
                }
            });
        } else {
            Toast.makeText(this, getResources().getString(R.string.not_convertible), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackMyVideo:
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
