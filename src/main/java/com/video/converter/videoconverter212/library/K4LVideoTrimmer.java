package com.video.converter.videoconverter212.library;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.video.converter.videoconverter212.helper.TrimVideoListener;
import com.video.converter.videoconverter688.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a video with a start and an end seek bar in whole seconds. Save cuts that part out with
 * mp4parser into a new file in Pictures/VideoConvert, off the UI thread, and hands its path to
 * the listener.
 */
public class K4LVideoTrimmer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private VideoView videoView;
    private SeekBar startSeek, endSeek;
    private TextView startText, endText;
    private TrimVideoListener listener;
    private String sourcePath;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Bumped by destroy(), so a save still running when it is called is dropped. */
    private int generation;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_time_line, this);
        videoView = findViewById(R.id.videoViewTimeLine);
        startSeek = findViewById(R.id.seekStartTimeLine);
        endSeek = findViewById(R.id.seekEndTimeLine);
        startText = findViewById(R.id.txtStartTimeLine);
        endText = findViewById(R.id.txtEndTimeLine);
        startSeek.setOnSeekBarChangeListener(this);
        endSeek.setOnSeekBarChangeListener(this);
        findViewById(R.id.btnSaveTimeLine).setOnClickListener(this);
        findViewById(R.id.btnCancelTimeLine).setOnClickListener(this);
        setMaxDuration(0);
    }

    /** Both bars run from 0 to seconds; the part kept starts as the whole video. */
    public void setMaxDuration(int seconds) {
        startSeek.setMax(seconds);
        endSeek.setMax(seconds);
        startSeek.setProgress(0);
        endSeek.setProgress(seconds);
        startText.setText(format(0));
        endText.setText(format(seconds));
    }

    public void setOnTrimVideoListener(TrimVideoListener listener) {
        this.listener = listener;
    }

    /** Takes a plain file path as a Uri. */
    public void setVideoURI(Uri uri) {
        sourcePath = uri.getPath();
        videoView.setVideoURI(uri);
    }

    /** Stops the video and drops any result still pending. */
    public void destroy() {
        generation++;
        videoView.stopPlayback();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancelTimeLine) {
            if (listener != null) listener.onTrimCancelled();
        } else if (v.getId() == R.id.btnSaveTimeLine) {
            save();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        (seekBar == startSeek ? startText : endText).setText(format(progress));
        videoView.seekTo(progress * 1000);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void save() {
        final int start = startSeek.getProgress();
        final int end = endSeek.getProgress();
        final String src = sourcePath;
        if (src == null || end <= start) {
            fail();
            return;
        }
        final int token = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/VideoConvert");
                File out = null;
                try {
                    dir.mkdirs();
                    long stamp = System.currentTimeMillis();
                    do {
                        out = new File(dir, "VideoConvert_" + stamp++ + ".mp4");
                    } while (out.exists());
                    trim(src, out, start, end);
                } catch (Exception e) {
                    if (out != null) out.delete();
                    out = null;
                }
                final File result = out;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token != generation) return;
                        if (result == null) fail();
                        else if (listener != null) listener.onVideoUri(Uri.parse(result.getPath()));
                    }
                });
            }
        }).start();
    }

    private void fail() {
        Toast.makeText(getContext(), R.string.fail_convertible, Toast.LENGTH_SHORT).show();
    }

    private static String format(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Writes the part of src between start and end seconds to out, cut at sync samples. */
    private static void trim(String src, File out, double start, double end) throws IOException {
        if (!boxesFit(new File(src))) throw new IOException("Not an MP4: " + src);
        Movie movie = MovieCreator.build(src);
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<Track>());
        try {
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    start = syncTime(track, start, false);
                    end = syncTime(track, end, true);
                    break;
                }
            }
            for (Track track : tracks) {
                movie.addTrack(new CroppedTrack(track, sampleAt(track, start), sampleAt(track, end)));
            }
            Container container = new DefaultMp4Builder().build(movie);
            FileOutputStream fos = new FileOutputStream(out);
            try {
                container.writeContainer(fos.getChannel());
            } finally {
                fos.close();
            }
        } finally {
            for (Track track : tracks) track.close();
        }
    }

    /**
     * True when the top-level boxes exactly fill the file. mp4parser keeps reading forever when a
     * box claims to be longer than the file, so other files are refused before parsing.
     */
    private static boolean boxesFit(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long pos = 0, length = raf.length();
            while (pos + 8 <= length) {
                raf.seek(pos);
                long size = raf.readInt() & 0xffffffffL;
                raf.readInt();
                if (size == 1) size = raf.readLong();
                else if (size == 0) size = length - pos;
                if (size < 8 || pos + size > length) return false;
                pos += size;
            }
            return pos > 0 && pos == length;
        } finally {
            raf.close();
        }
    }

    /**
     * Time of the last sync sample at or before time, or with next of the first one at or after
     * it (the track's end when there is none).
     */
    private static double syncTime(Track track, double time, boolean next) {
        long[] sync = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double previous = 0;
        long sum = 0;
        for (int i = 0, s = 0; i < durations.length; sum += durations[i++]) {
            if (s < sync.length && sync[s] == i + 1) {
                s++;
                double t = sum / timescale;
                if (next && t >= time) return t;
                if (!next && t > time) return previous;
                previous = t;
            }
        }
        return next ? sum / timescale : previous;
    }

    /** Index of the sample playing at time seconds; the sample count at or past the end. */
    private static long sampleAt(Track track, double time) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        long sum = 0;
        for (int i = 0; i < durations.length; i++) {
            sum += durations[i];
            if (sum / timescale > time) return i;
        }
        return durations.length;
    }
}
