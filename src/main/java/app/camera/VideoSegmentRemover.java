package app.camera;

import com.prilaren.pelnovia.entity.VideoSegment;

import app.behavior.FileUtils;

public final /* synthetic */ class VideoSegmentRemover implements Runnable {
    public final /* synthetic */ VideoSegment segment;

    public /* synthetic */ VideoSegmentRemover(VideoSegment videoSegment) {
        this.segment = videoSegment;
    }

    /**
     * Wraps deletion of the segment's file so it can run as a Runnable.
     */
    @Override
    public final void run() {
        FileUtils.deleteFile(this.segment.path);
    }
}
