package com.video.converter.videoconverter212.model;

/**
 * A video found on the device: its name, path, size text and "mm:ss" length.
 */
public class FileItem {
    private String name;
    private String path;
    private String fileSize;
    private String duration;

    public FileItem(String name, String path, String fileSize, String duration) {
        this.name = name;
        this.path = path;
        this.fileSize = fileSize;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getDuration() {
        return duration;
    }
}
