/*
 * A plain holder for one segment's file path, pixel size and duration.
 */
package com.prilaren.pelnovia.entity;

/**
 * One recorded piece of a video: its file, its size and its length in microseconds.
 */
public class VideoSegment {
    public String path;
    public int width;
    public int height;
    public long duration;
}
