/*
 * Plays one converted video file on a SurfaceView with a MediaPlayer and offers share, delete,
 * re-convert and navigation actions. The file path comes from the launching intent. When the
 * surface is first created, a player is prepared synchronously, and the start control either
 * resumes that player or builds a new one. A Handler-driven runnable polls the player every 50 ms
 * to move the seek bar and to record the position in savedPosition. Releasing the player in
 * onPause leaves savedPosition untouched, so a later start seeks back to it. The wasStopped flag,
 * set in onStop and toggled in surfaceCreated, decides whether a surface creation builds a new
 * player or only clears the flag.
 */
package com.video.converter.videoconverter212.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.converter.videoconverter212.ads.AdManager;
import com.video.converter.videoconverter212.ads.ItemEventCallback;
import com.video.converter.videoconverter212.ads.MyBaseActivityWithAds;
import com.video.converter.videoconverter212.helper.CommonUtils;
import com.video.converter.videoconverter688.R;

import java.io.File;
import java.io.IOException;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

/**
 * The activity is its own listener for player preparation, surface lifecycle, clicks and seek-bar
 * changes, so all these callbacks share the fields below.
 */
public class PlayMediaMyConvertActivity extends MyBaseActivityWithAds implements
        MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Click roles go by id: the view held in playButton (imgPlayFragment) pauses playback, and the
     * one held in pauseButton (imgPauseFragment) starts or resumes it.
     */
    private ImageView pauseButton, playButton, backButton, homeButton;
    private TextView durationText, titleView;
    private SurfaceHolder surfaceHolder;
    private String videoPath;
    private SurfaceView videoView;

    String timeText;
    /**
     * Playback position in milliseconds used to resume. It is written by pause clicks and by each
     * progress tick, read by startPlayback, restorePlayer and onPrepared, and set to 0 when
     * playback completes.
     */
    private int savedPosition;

    /**
     * Null before the surface exists and after release, completion or a failed load. The click
     * handler, the progress runnable and the seek-bar callbacks check it before use.
     */
    private MediaPlayer mediaPlayer = null;
    private LinearLayout shareLayout, deleteLayout, changeLayout;
    private Button dialogCancelButton, dialogOkButton;

    private String titleText;
    private DynamicSeekBarView seekBar;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to that thread's looper and the posted ticks run there.
     */
    private Handler progressHandler = new Handler();
    /**
     * Set in onStop and in surfaceCreated after a player is built. surfaceCreated flips it back to
     * false when it finds it set, so that surface creation skips building a player and playback
     * waits for the start control.
     */
    private boolean wasStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_media_convert);
        // bindViews must run before setListeners, which dereferences every view that bindViews
        // assigns.
        bindViews();
        setListeners();
        if (wasStopped) {
            restorePlayer();
        }
        Log.d("!331", "onCreate: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("!331", "onStart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("!331", "onResume: ");
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d("!331", "onPause: ");
        // The pending progress tick will find a null player and stop rescheduling. savedPosition
        // is kept so that startPlayback can seek back to it when the user presses start again.
        releasePlayer();
        CommonUtils.showFirstImage(pauseButton, playButton);

    }

    @Override
    protected void onStop() {

        super.onStop();
        // Marks the stop so that the next surfaceCreated only clears the flag instead of preparing
        // a fresh player.
        wasStopped = true;
        Log.d("!331", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("!331", "onDestroy: ");
        releasePlayer();
        // Removes any tick still queued on the handler after the player is gone.
        progressHandler.removeCallbacks(progressUpdater);
    }

    private void setListeners() {
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        seekBar.setSeekBarChangeListener(this);
        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        titleView.setText(titleText);
    }

    private void bindViews() {
        // The launching intent must carry extras, or the next line throws. KEY_INTENT_NAME_FOLDER
        // holds the path of the video file to play.
        Bundle bundle = getIntent().getExtras();
        videoPath = bundle.getString("KEY_INTENT_NAME_FOLDER");
        timeText = bundle.getString("KEY_TIME");
        videoView = findViewById(R.id.vdConvertVideo);
        playButton = findViewById(R.id.imgPlayFragment);
        pauseButton = findViewById(R.id.imgPauseFragment);
        durationText = findViewById(R.id.txtNumberSnapFragment);
        backButton = findViewById(R.id.imgBackPlayVideo);
        seekBar = findViewById(R.id.defaultSeekBar);
        homeButton = findViewById(R.id.imgHomePlay);
        shareLayout = findViewById(R.id.lnShare);
        changeLayout = findViewById(R.id.lnChangeConvert);
        deleteLayout = findViewById(R.id.lnDelete);
        titleView = findViewById(R.id.txtTitlePlayVideo);
        surfaceHolder = videoView.getHolder();
        // Routes surface creation to surfaceCreated, where the first player is built; setDisplay
        // there uses this holder.
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // A creation with the flag false prepares a player and sets the flag. A creation with the
        // flag set only clears it, so the behaviour alternates on each call.
        if (!wasStopped) {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(this.surfaceHolder);
            try {
                mediaPlayer.setDataSource(videoPath);
                // prepare() is synchronous, so getDuration is valid right after it for the
                // duration label. An IOException releases the half-built player and leaves
                // mediaPlayer null.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                durationText.setText(CommonUtils.formatDuration(mediaPlayer.getDuration() + ""));
            } catch (IOException e) {
                e.printStackTrace();
                releasePlayer();
            }
            // The listener is created but never registered on the player.
            MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER);
                    videoView.setLayoutParams(params);
                }

            };
            wasStopped = true;
        } else {
            wasStopped = false;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        Log.d("!331", "surfaceDestroyed: ");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs only when a player is held and its duration is known. The seek bar max is the
        // duration in milliseconds, so bar progress values map directly to seekTo positions.
        if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            seekBar.setProgress(savedPosition);
            seekBar.setMax(mediaPlayer.getDuration());
            CommonUtils.showSecondImage(pauseButton, playButton);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is stopped, reset and dropped, and savedPosition
                    // returns to 0. The next press of the start control therefore goes through
                    // startPlayback from the beginning.
                    mediaPlayer.stop();
                    savedPosition = 0;
                    mediaPlayer.reset();
                    mediaPlayer = null;
                    seekBar.setInfoText(CommonUtils.formatDuration("0"), 0);
                    CommonUtils.showFirstImage(pauseButton, playButton);
                    seekBar.setProgress(0);
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * The null check lets onPause, onDestroy and the load-failure paths all call this without
     * tracking whether a player exists.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Expects a non-null player: it reads the duration, cancels the queued progress tick, then
     * stops, resets and releases the player and drops the reference. Its only caller is the
     * completion listener set in startPlayback.
     */
    private void resetPlayer() {
        durationText.setText(CommonUtils.formatDuration(mediaPlayer.getDuration() + ""));
        playButton.setImageResource(R.drawable.ic_play);
        progressHandler.removeCallbacks(progressUpdater);
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Builds a player for path, prepares it synchronously, seeks to savedPosition, starts it and
     * begins the 50 ms progress loop. Example: the video is paused at 42000 ms, onPause then
     * releases the player, and the user later presses start. savedPosition is still 42000, so
     * playback resumes there.
     */
    private void startPlayback(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(savedPosition);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            seekBar.setMax(mediaPlayer.getDuration());
            durationText.setText(CommonUtils.formatDuration(mediaPlayer.getDuration() + ""));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion clears the player through resetPlayer and then zeroes
                    // savedPosition, so the following start begins from the top.
                    resetPlayer();
                    savedPosition = 0;
                }
            });
            Log.d("!331", ": " + savedPosition);
            mediaPlayer.seekTo(savedPosition);
            mediaPlayer.start();
            scheduleProgressUpdate();
        } catch (IOException exception) {
            // A load failure leaves mediaPlayer null, so the next press of the start control tries
            // again.
            releasePlayer();
        }
    }

    /**
     * Rebuilds the player on the current holder, prepared and seeked to savedPosition but not
     * started, then sets wasStopped.
     */
    private void restorePlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(this.surfaceHolder);
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(savedPosition);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            durationText.setText(CommonUtils.formatDuration(mediaPlayer.getDuration() + ""));
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
        }
        // The listener is created but never registered on the player.
        MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER);
                videoView.setLayoutParams(params);
            }

        };
        wasStopped = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPlayFragment:
                // Pause records the position so the resume branch below can seek back to it.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    savedPosition = mediaPlayer.getCurrentPosition();
                    CommonUtils.showFirstImage(pauseButton, playButton);
                }
                break;

            case R.id.imgPauseFragment:
                // If a player is held, resume from savedPosition. If none is held, after onPause,
                // after completion, or after a surface recreation that skipped building one, build
                // a new player through startPlayback.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(savedPosition);
                    mediaPlayer.start();
                    CommonUtils.showSecondImage(pauseButton, playButton);
                } else {
                    startPlayback(videoPath);
                }
                break;

            case R.id.imgBackPlayVideo:
                // Navigation waits for the AdManager callback. FLAG_ACTIVITY_CLEAR_TOP brings an
                // existing list-screen instance in the task forward and clears the screens above
                // it; this activity is not finished here.
                AdManager.showAdThen(new ItemEventCallback() {
                    @Override
                    public void onResult(Object result, int caseId) {
                        Intent myConvert = new Intent(getApplicationContext(), MyVideoConvertActivity.class);
                        myConvert.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myConvert);
                    }
                });

                break;

            case R.id.imgHomePlay:
                // Opens the main screen and finishes this one.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.lnShare:
                CommonUtils.shareVideoFile(this, videoPath);

                break;

            case R.id.lnDelete:
                // Cancel only dismisses the dialog. Confirm deletes the file, passes the path to
                // scanMediaFile, returns to the list screen with CLEAR_TOP and then dismisses the
                // dialog.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_delete);
                dialogCancelButton = dialog.findViewById(R.id.btCancelDialogDelete);
                dialogOkButton = dialog.findViewById(R.id.btOkeDialogDelete);
                dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialogOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new File(videoPath).delete();
                        CommonUtils.scanMediaFile(PlayMediaMyConvertActivity.this, videoPath);
                        Intent myConvert = new Intent(PlayMediaMyConvertActivity.this, MyVideoConvertActivity.class);
                        myConvert.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myConvert);
                        dialog.cancel();
                    }
                });
                CommonUtils.fitDialogWidth(dialog);
                break;
            case R.id.lnChangeConvert:
                // Sends the path to the conversion screen along with a check extra of "KEY_CHECK";
                // this screen stays on the back stack.
                Intent changeConvertIntent = new Intent(this, ConvertVideoActivity.class);
                changeConvertIntent.putExtra("KEY_INTENT_PATH_FOLDER_CHANGE_CONVERT", videoPath);
                changeConvertIntent.putExtra("KEY_INTENT_CHECK_CHANGE_CONVERT", "KEY_CHECK");
                startActivity(changeConvertIntent);
                break;
        }
    }

    /**
     * onProgressChanged and onStopTrackingTouch remove the pending tick before calling this, so
     * only one tick stays queued after their calls.
     */
    private void scheduleProgressUpdate() {
        progressHandler.postDelayed(progressUpdater, 50);
    }

    /**
     * Each tick copies the player position in milliseconds into savedPosition and the seek bar,
     * then posts the next tick. Once mediaPlayer is null the tick stops rescheduling, which ends
     * the loop.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                int progress = mediaPlayer.getCurrentPosition();
                savedPosition = progress;
                seekBar.setProgress(progress);
                seekBar.setInfoText(CommonUtils.formatDuration("" + progress), progress);
                scheduleProgressUpdate();
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Refreshes the position and duration labels as the bar moves; the actual seek happens
        // only in onStopTrackingTouch.
        if (mediaPlayer != null) {
            progressHandler.removeCallbacks(progressUpdater);
            this.seekBar.setInfoText(CommonUtils.formatDuration(progress + ""), progress);
            durationText.setText(CommonUtils.formatDuration(mediaPlayer.getDuration() + ""));
            scheduleProgressUpdate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once, when the drag ends. Example: with max 120000 for a two-minute file,
        // releasing the thumb at 30000 seeks to 30000 ms, shows that time, and then polling
        // resumes.
        if (mediaPlayer != null) {
            progressHandler.removeCallbacks(progressUpdater);
            mediaPlayer.seekTo(seekBar.getProgress());
            this.seekBar.setInfoText(CommonUtils.formatDuration(seekBar.getProgress() + ""), seekBar.getProgress());
            scheduleProgressUpdate();
        }
    }
}
