package com.video.converter.videoconverter212.model;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A converted video: its path, file name, size in bytes and "mm:ss" length.
 */
public class VideoItem {
    private String path;
    private String name;
    private Long size;
    private String duration;

    public VideoItem(String path, String name, Long size, String duration) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The file's last-modified date as text.
     */
    public String getDate() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }
}
