/*
 * Shows a start screen with a learn-more link and an accept button, and tints the status bar on
 * Lollipop and newer. On create it checks four permissions. If external storage is already
 * readable, it goes straight on to MainActivity and finishes itself. Otherwise it stays open until
 * the user presses accept, which does the same. MainActivity runs its own permission check and
 * request.
 */
package com.video.converter.videoconverter212.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.video.converter.videoconverter688.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private int requestCode = 100;
    private TextView learnMoreText;
    private Button acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bindViews();
        setListeners();
        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.cl_begin_beffor));
        }
        // Called last, so the screen is fully set up for the case where storage is not yet
        // readable and the activity stays open.
        checkPermissions();
    }

    private void setListeners() {
        learnMoreText.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
    }

    private void bindViews() {
        learnMoreText = findViewById(R.id.lnLearnMore);
        acceptButton = findViewById(R.id.btAccept);
    }

    private void checkPermissions() {
        int hasWriteExternalStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadExternalStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasRecordAudioPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int hasWakelockPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);
        // Collects each permission not yet granted; an empty list means all four are already held.
        List<String> permissions = new ArrayList<>();
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }else{
            // storage is already readable: go straight to the main screen
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
        if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (hasWakelockPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WAKE_LOCK);
        }
        // Stays null when every permission is granted, so the length check below only ever sees a
        // non-empty array.
        String[] result = null;
        if (!permissions.isEmpty()) {
            result = permissions.toArray(new String[permissions.size()]);
        }
        if (result != null && result.length > 0) {
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnLearnMore:
                // Opens the link in whatever app handles ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example"));
                startActivity(browserIntent);
                break;
            case R.id.btAccept:
                // Accepting takes the same route as the already-readable case: it opens
                // MainActivity and finishes, so pressing back does not return here.
                Intent i = new Intent(this,MainActivity.class);
                startActivity(i);
                finish();
                break;
        }
    }
}
