/*
 * Serves as the hub screen: it sets up the ad manager, shows five tappable tiles and asks for any
 * storage, audio and wake-lock permissions not yet granted. The converter and my-video tiles go
 * through AdManager.showAdThen, passing a callback that starts SelectVideoActivity or
 * MyVideoConvertActivity. The about tile builds an information dialog with a website link, a share
 * action and a close button. The rate and share tiles call CommonUtils directly. Ads are released
 * both on back press and in onDestroy.
 */
package com.video.converter.videoconverter212.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.video.converter.videoconverter212.ads.AdManager;
import com.video.converter.videoconverter212.ads.ItemEventCallback;
import com.video.converter.videoconverter212.ads.MyBaseActivityWithAds;
import com.video.converter.videoconverter212.helper.CommonUtils;
import com.video.converter.videoconverter688.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MyBaseActivityWithAds implements View.OnClickListener {
    private FrameLayout converterLayout, myVideoLayout;
    private LinearLayout aboutLayout, rateLayout, shareLayout;
    private TextView webSiteText, emailText;
    private Button okButton;
    /**
     * Tag passed with the permission request made in requestPermissions.
     */
    private int requestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad setup comes before setContentView: the SDK is initialized with the app id, then the
        // manager is initialized, loaded and bound to this activity, in that order.
        MobileAds.initialize(this, AdManager.getAppId(getApplicationContext()));
        AdManager.init(getApplicationContext());
        AdManager.prepareAds(this);
        AdManager.bindActivity(this);
        setContentView(R.layout.activity_main);
        bindViews();
        setListeners();
        requestPermissions();
    }

    private void setListeners() {
        converterLayout.setOnClickListener(this);
        myVideoLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    private void bindViews() {
        converterLayout = findViewById(R.id.fgVideoConverter);
        myVideoLayout = findViewById(R.id.flMyVideo);
        aboutLayout = findViewById(R.id.lnAbout);
        rateLayout = findViewById(R.id.lnRate);
        shareLayout = findViewById(R.id.lnShare);
    }

    /**
     * Gathers the permissions not yet granted and asks for all of them in one request; when none
     * are missing, no request is made.
     */
    private void requestPermissions() {
        int hasWriteExternalStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadExternalStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasRecordAudioPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int hasWakelockPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);
        List<String> permissions = new ArrayList<>();
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (hasWakelockPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WAKE_LOCK);
        }
        // Stays null when nothing is missing, so requestPermissions is called only with a
        // non-empty array.
        String[] result = null;
        if (!permissions.isEmpty()) {
            result = permissions.toArray(new String[permissions.size()]);
        }
        if (result != null && result.length > 0) {
            ActivityCompat.requestPermissions(this, result, requestCode);
        }
    }


    @Override
    public void onBackPressed() {
        // Ads are released before the default back handling runs; moveTaskToBack(false) then acts
        // only if this activity is the root of its task.
        AdManager.release();
        super.onBackPressed();
        moveTaskToBack(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fgVideoConverter:
                // The next screen opens from the callback, once the ad manager calls it, not
                // directly on the tap.
                AdManager.showAdThen(new ItemEventCallback() {
                    @Override
                    public void onResult(Object data, int viewID) {
                        Intent i = new Intent(getApplicationContext(), SelectVideoActivity.class);
                        startActivity(i);
                    }
                });

                break;
            case R.id.flMyVideo:
                AdManager.showAdThen(new ItemEventCallback() {
                    @Override
                    public void onResult(Object data, int viewID) {
                        Intent i = new Intent(getApplicationContext(), MyVideoConvertActivity.class);
                        startActivity(i);
                    }
                });
                break;
            case R.id.lnAbout:
                // A new dialog is built on each tap, and okButton, webSiteText and emailText are
                // reassigned to that dialog's views.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_information_hdp);
                dialog.setCancelable(true);
                CommonUtils.fitDialogWidth(dialog);
                okButton = dialog.findViewById(R.id.btOkeInformation);
                webSiteText = dialog.findViewById(R.id.txtWebSide);
                emailText = dialog.findViewById(R.id.txtEmail);
                webSiteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The website address comes from the url_name string resource.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_name)));
                        startActivity(browserIntent);
                    }
                });
                emailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The email item shares the app and then closes the dialog.
                        CommonUtils.shareApp(MainActivity.this);
                        dialog.cancel();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                break;
            case R.id.lnRate:
                // Rating and sharing skip the ad step and act at once.
                CommonUtils.openStorePage(this);
                break;
            case R.id.lnShare:
                CommonUtils.shareApp(this);
                break;

        }
    }
    @Override
    protected void onDestroy() {
        // Also released here, so ads are let go when the activity is destroyed without a back
        // press.
        AdManager.release();
        super.onDestroy();
    }
}
