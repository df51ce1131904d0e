/*
 * Describes one sticker's decode window: its frame names, the index to decode around and an
 * optional target size.
 */
package com.prilaren.pelnovia.entity;

import java.util.List;

/**
 * Asks the bitmap cache to keep the frames of one sticker around seekIndex decoded, at width x
 * height when both are set.
 */
public class ImageDecodeRequest {
    public int stickerId;
    public List<String> frames;
    public int seekIndex;
    public int width;
    public int height;

    public ImageDecodeRequest(int stickerId, List<String> frames, int seekIndex) {
        this.stickerId = stickerId;
        this.frames = frames;
        this.seekIndex = seekIndex;
    }

    /**
     * Takes over every field except stickerId, so a request can be updated in place for its
     * sticker. The frames list is shared with the other request, not copied.
     */
    public void copyFrom(ImageDecodeRequest other) {
        this.frames = other.frames;
        this.seekIndex = other.seekIndex;
        this.width = other.width;
        this.height = other.height;
    }
}
