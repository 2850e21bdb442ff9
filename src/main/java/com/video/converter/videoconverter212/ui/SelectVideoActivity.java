/*
 * Builds the list for the picker screen: onCreate walks the whole external storage tree once, adds
 * a FileItem for each file with a matching extension, and then gives the finished list to a
 * SelectFileAdapter in a vertical RecyclerView. The walk runs inside onCreate, on the main thread,
 * before the adapter is set, so a large storage tree delays the screen. The back image only
 * finishes the activity.
 */
package com.video.converter.videoconverter212.ui;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.video.converter.videoconverter212.adapter.SelectFileAdapter;
import com.video.converter.videoconverter212.ads.MyBaseActivityWithAds;
import com.video.converter.videoconverter212.helper.CommonUtils;
import com.video.converter.videoconverter212.helper.PageListener;
import com.video.converter.videoconverter212.model.FileItem;
import com.video.converter.videoconverter688.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Video picker. Lists the videos under the external storage; the adapter opens the convert screen
 * for a tapped file.
 */
public class SelectVideoActivity extends MyBaseActivityWithAds implements View.OnClickListener, PageListener {
    private ImageView backButton;
    private RecyclerView recyclerView;
    /**
     * Filled only by loadVideos; this same list instance is handed to the adapter.
     */
    private ArrayList<FileItem> fileItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        backButton = findViewById(R.id.imgBackSelectVideo);
        recyclerView = findViewById(R.id.rccSelectVideo);
        backButton.setOnClickListener(this);
        // Must come before setAdapter: the adapter takes the list as it stands then, and nothing
        // here tells it about later additions.
        loadVideos(Environment.getExternalStorageDirectory());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new SelectFileAdapter(fileItems, this, this));
    }

    /**
     * Walks the folder and its sub-folders. A file whose length can't be read gets "00:00".
     */
    private void loadVideos(File parentDir) {
        // listFiles gives null for an unreadable folder, and returning skips just that folder
        // instead of ending the whole walk.
        File[] files = parentDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            // Folders recurse before the extension check runs; the endsWith checks are
            // case-sensitive, so a name ending in .MP4 is not listed.
            if (file.isDirectory()) {
                loadVideos(file);
            } else if (name.endsWith(".mp4") || name.endsWith(".mp3") || name.endsWith(".avi") || name.endsWith(".flv")
                    || name.endsWith(".mpg") || name.endsWith(".wmv")) {
                long duration = 0;
                MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mMetadataRetriever.setDataSource(this, Uri.fromFile(file));
                    duration = Long.parseLong(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    mMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Minutes are not capped at 59: 3,725,000 ms is 3725 s, which gives 62 minutes and
                // 3725 % 60 = 5 seconds, so "62:05".
                String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) % 60);
                fileItems.add(new FileItem(name, file.getPath(), CommonUtils.formatFileSize(file.length()), time));
            }
        }
    }

    @Override
    public void onPageChanged(int pageIndex) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBackSelectVideo) {
            finish();
        }
    }
}
