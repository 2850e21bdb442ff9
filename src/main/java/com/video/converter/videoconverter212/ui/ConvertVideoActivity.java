/*
 * Lets the user trim one video chosen earlier, then opens a player screen for the trimmed result.
 * On each resume it reads the path from the launching intent, choosing the extra by whether a
 * change-convert flag is present. It then reads the file's duration to cap the trimmer and
 * registers this activity as the trimmer's listener. The trimmer reports back through onVideoUri,
 * which formats the new clip's length as mm:ss and passes it with the URI to
 * PlayMediaOftenConvertActivity. It can also report through onTrimCancelled, which tears the
 * trimmer down and closes the screen.
 */
package com.video.converter.videoconverter212.ui;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.video.converter.videoconverter212.helper.TrimVideoListener;
import com.video.converter.videoconverter212.library.K4LVideoTrimmer;
import com.video.converter.videoconverter688.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ConvertVideoActivity extends AppCompatActivity implements View.OnClickListener, TrimVideoListener {

    private String videoPath = "";
    private ImageView backButton;
    /**
     * Static, so the value outlives this instance; it is written only when the change-convert flag
     * is empty, and on the other path it keeps whatever an earlier launch stored.
     */
    public  static Long videoTime;
    private  K4LVideoTrimmer trimmer;
    private String convertChangeFlag= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_video);
        bindViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle b = getIntent().getExtras();
        // A missing flag defaults to an empty string, which selects the first path source below.
        convertChangeFlag = b.getString("KEY_INTENT_CHECK_CHANGE_CONVERT","");
        if(convertChangeFlag.equals("")){
            videoPath = b.getString("KEY_INTENT_PATH_FOLDER", "");
            videoTime =  b.getLong("KEY_TIME"); }
        else{
            videoPath = b.getString("KEY_INTENT_PATH_FOLDER_CHANGE_CONVERT", "");
        }
        // trimmer is bound once in onCreate, but this setup runs again on every resume, not just
        // the first.
        if (trimmer != null && videoPath != null) {

            MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
            // The duration read from this source is in milliseconds and is cut to whole seconds
            // for the cap, so a 125999 ms file gives a limit of 125.
            mMetadataRetriever.setDataSource(this, Uri.fromFile(new File(videoPath)));
            //get the duration value from metadata
            long duration = Long.parseLong(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // convert from milliseconds to second
            trimmer.setMaxDuration((int) (duration / 1000));
            try { mMetadataRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
            trimmer.setOnTrimVideoListener(this);
            trimmer.setVideoURI(Uri.parse(videoPath));
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        backButton = findViewById(R.id.imgBackConvertVideo);
        trimmer = findViewById(R.id.timeLine);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackConvertVideo:
                finish();
                break;
        }
    }

    @Override
    public void onVideoUri(Uri uri) {
        MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
        mMetadataRetriever.setDataSource(this, uri);
        long duration = Long.parseLong(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try { mMetadataRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        // Seconds left after the whole minutes: 125000 ms gives 2 minutes and 125 - 120 = 5
        // seconds, formatted as 02:05.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
        String time = String.format("%02d:%02d", minutes, seconds);
        Intent i = new Intent(this, PlayMediaOftenConvertActivity.class);
        // Concatenating with an empty string puts the URI in the extra as its string form.
        i.putExtra("KEY_INTENT_PATH_FOLDER_OFTEN", uri + "");
        i.putExtra("KEY_TIME", time);
        startActivity(i);
    }

    @Override
    public void onTrimCancelled() {
        // The trimmer is torn down before the activity finishes.
        trimmer.destroy();
        finish();
    }
}
