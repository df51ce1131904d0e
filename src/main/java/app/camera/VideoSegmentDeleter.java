/*
 * Runnable that deletes the file at a video segment's path through FileUtils.deleteFile; the
 * segment is fixed at construction.
 */
package app.camera;

import com.prilaren.pelnovia.entity.VideoSegment;

import app.behavior.FileUtils;

public final class VideoSegmentDeleter implements Runnable {
    public final VideoSegment segment;

    public VideoSegmentDeleter(VideoSegment videoSegment) {
        this.segment = videoSegment;
    }

    @Override
    public final void run() {
        FileUtils.deleteFile(this.segment.path);
    }
}
