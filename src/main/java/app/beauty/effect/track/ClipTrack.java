/*
 * A frame track tied to a clip path and a video decoder; the decoder constructor keeps
 * FrameTrack's default trackId of -1.
 */
package app.beauty.effect.track;

import app.video.surface.VideoDecoder;

public class ClipTrack extends FrameTrack {
    public VideoDecoder decoder;
    public boolean ready = false;
    public String path;

    public ClipTrack(VideoDecoder decoder, String path) {
        this.decoder = decoder;
        this.path = path;
    }

    /**
     * decoder stays null here.
     */
    public ClipTrack(int trackId, String path) {
        this.trackId = trackId;
        this.path = path;
    }
}
