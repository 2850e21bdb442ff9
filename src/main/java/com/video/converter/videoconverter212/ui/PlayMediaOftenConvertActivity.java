/*
 * Plays one video file, taken from the launching intent, on a SurfaceView and offers share, rate,
 * delete and navigation actions. The first surface creation prepares a player synchronously. The
 * start control resumes that player or, when none is held, builds one through startPlayback, which
 * also starts a 50 ms Handler loop that moves the seek bar. onPause releases the player, and
 * surfaceReady, flipped on each surface creation, decides whether that creation builds a player or
 * only clears the flag. savedPosition is written only by the pause control and read only by the
 * resume branch, so a player rebuilt by startPlayback starts from the beginning.
 */
package com.video.converter.videoconverter212.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Toast;

import com.video.converter.videoconverter212.helper.CommonUtils;
import com.video.converter.videoconverter688.R;

import java.io.File;
import java.io.IOException;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

/**
 * Implements the player, surface, click and seek-bar listeners itself and extends
 * AppCompatActivity directly, so the back action has no ad step.
 */
public class PlayMediaOftenConvertActivity extends AppCompatActivity implements
        MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private ImageView pauseButton, playButton, backButton, homeButton;
    private TextView durationText, titleView;
    private SurfaceHolder surfaceHolder;
    private String videoPath;
    private SurfaceView videoView;
    /**
     * Position in milliseconds saved by the pause control and used by the resume branch. The
     * progress loop does not update it, and completion does not reset it.
     */
    private int savedPosition;
    private MediaPlayer mediaPlayer = null;
    private LinearLayout shareLayout, deleteLayout, rateLayout;
    private Button dialogCancelButton, dialogOkButton;
    /**
     * Toggled on each surface creation: false builds a player and sets the flag, true only clears
     * it. After the surface is recreated, playback therefore waits for the start control.
     */
    private boolean surfaceReady = false;
    private String titleText, timeText;
    private DynamicSeekBarView seekBar;
    /**
     * Bound to the looper of the thread that constructs the activity; progress ticks run there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_media_often_convert);
        bindViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("!212",surfaceReady+"");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("!212","onPause");
        // The progress loop ends at its next tick, because the runnable stops rescheduling once
        // mediaPlayer is null.
        releasePlayer();
        CommonUtils.showFirstImage(pauseButton, playButton);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("!212","onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("!212","onDestroy");
        releasePlayer();
        // Drops any tick still queued after the player is gone.
        handler.removeCallbacks(progressUpdater);
    }

    private void setListeners() {
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        seekBar.setSeekBarChangeListener(this);
        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        titleView.setText(titleText);
    }

    private void bindViews() {
        // Requires intent extras. KEY_INTENT_PATH_FOLDER_OFTEN supplies the file path.
        Bundle bundle = getIntent().getExtras();

        videoPath = bundle.getString("KEY_INTENT_PATH_FOLDER_OFTEN");
        Log.d("!213",videoPath);
        timeText = bundle.getString("KEY_TIME");
        // A time extra that formats to "00:00" is treated as a failed conversion and a long toast
        // is shown, but the screen still binds its views and loads the file.
        if (CommonUtils.formatDuration(timeText).equals("00:00")) {
            Toast.makeText(PlayMediaOftenConvertActivity.this, getString(R.string.fail_convertible), Toast.LENGTH_LONG).show();
        }
        videoView = findViewById(R.id.vdConvertVideoPlayOftenConvert);
        playButton = findViewById(R.id.imgPlayFragmentPlayOftenConvert);
        pauseButton = findViewById(R.id.imgPauseFragmentPlayOftenConvert);
        durationText = findViewById(R.id.txtNumberSnapFragmentPlayOftenConvert);
        backButton = findViewById(R.id.imgBackPlayVideoOftenConvert);
        seekBar = findViewById(R.id.defaultSeekBarPlayOftenConvert);
        homeButton = findViewById(R.id.imgHomePlayOftenConvert);
        shareLayout = findViewById(R.id.lnSharePlayOftenConvert);
        rateLayout = findViewById(R.id.lnRatePlayOftenConvert);
        deleteLayout = findViewById(R.id.lnDeletePlayOftenConvert);
        titleView = findViewById(R.id.txtTitlePlayVideoOftenConvert);
        surfaceHolder = videoView.getHolder();
        // Surface creation is routed to surfaceCreated, where the first player is built.
        surfaceHolder.addCallback(this);
    }

    /**
     * The null check allows onPause and onDestroy both to call this.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Called only from the completion listener in startPlayback, where the player is non-null.
     * savedPosition is left as it was.
     */
    private void resetPlayer() {
        durationText.setText(CommonUtils.formatDuration(mediaPlayer.getDuration() + ""));
        playButton.setImageResource(R.drawable.ic_play);
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Prepares synchronously, so getDuration is valid for the bar max and the duration label
     * before start. No seek is done, so playback begins at 0. An IOException releases the player
     * and leaves mediaPlayer null, so the next press of the start control tries again.
     */
    private void startPlayback(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            seekBar.setMax(mediaPlayer.getDuration());
            durationText.setText(CommonUtils.formatDuration(mediaPlayer.getDuration() + ""));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetPlayer();
                }
            });
            mediaPlayer.start();
            scheduleProgressUpdate();
        } catch (IOException exception) {
            releasePlayer();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPlayFragmentPlayOftenConvert:
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    // Stores the position for the resume branch below.
                    savedPosition = mediaPlayer.getCurrentPosition();
                    CommonUtils.showFirstImage(pauseButton, playButton);
                }
                break;

            case R.id.imgPauseFragmentPlayOftenConvert:
                // Example: paused at 15000 ms, resume seeks back to 15000. After onPause has
                // released the player, this branch is skipped and startPlayback begins at 0
                // instead.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(savedPosition);
                    mediaPlayer.start();
                    CommonUtils.showSecondImage(pauseButton, playButton);
                } else {
                    startPlayback(videoPath);
                }
                break;

            case R.id.imgBackPlayVideoOftenConvert:
                // Finishes this screen and returns to whatever launched it.
                finish();
                break;

            case R.id.imgHomePlayOftenConvert:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.lnSharePlayOftenConvert:
                CommonUtils.shareVideoFile(this, videoPath);

                break;

            case R.id.lnRatePlayOftenConvert:
                CommonUtils.openStorePage(this);
                break;

            case R.id.lnDeletePlayOftenConvert:
                // Cancel only dismisses the dialog. Confirm deletes the file, passes the path to
                // scanMediaFile, finishes this activity and dismisses the dialog.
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
                        CommonUtils.scanMediaFile(PlayMediaOftenConvertActivity.this, videoPath);
                        PlayMediaOftenConvertActivity.this.finish();
                        dialog.cancel();
                    }
                });
                CommonUtils.fitDialogWidth(dialog);
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // prepare() is synchronous, so the duration label is filled at once. An IOException
        // releases the player and leaves mediaPlayer null.
        if (!surfaceReady) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(this.surfaceHolder);
            try {
                mediaPlayer.setDataSource(videoPath);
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
            surfaceReady = true;
        } else {
            surfaceReady = false;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * The seek-bar callbacks remove the pending tick before calling this, keeping a single tick
     * queued after them.
     */
    private void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 50);
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Moves the bar and label to the player position each tick but does not store
            // savedPosition. It stops rescheduling once the player is null.
            if (mediaPlayer != null) {
                int progress = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(progress);
                seekBar.setInfoText(CommonUtils.formatDuration(progress + ""), progress);
                scheduleProgressUpdate();
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the labels as the bar moves; the seek itself waits for onStopTrackingTouch.
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressUpdater);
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
        // Seeks once at the end of a drag, using bar progress as milliseconds because the max was
        // set to the duration.
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressUpdater);
            mediaPlayer.seekTo(seekBar.getProgress());
            this.seekBar.setInfoText(CommonUtils.formatDuration(seekBar.getProgress() + ""), seekBar.getProgress());
            scheduleProgressUpdate();
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs only when a player is held and its duration is positive. It seeds the bar from the
        // player's current position rather than from savedPosition.
        if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            seekBar.setMax(mediaPlayer.getDuration());
            CommonUtils.showSecondImage(pauseButton, playButton);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops, resets and drops the player and returns the bar to 0, so the next
                    // press of the start control goes through startPlayback.
                    mediaPlayer.stop();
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


}
