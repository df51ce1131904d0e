/*
 * A timed track with an id, start and end times, and a list of time ranges; setPoints copies
 * ranges in and setTimeRange clears them.
 */
package app.beauty.effect.track;

import java.util.ArrayList;
import java.util.List;

public class FrameTrack {
    public int trackId;
    public long startTime;
    public long endTime;
    public List<TimeRange> points;

    public FrameTrack() {
        points = new ArrayList<>();
        trackId = -1;
    }

    public void setPoints(List<TimeRange> points) {
        this.points.clear();
        // Each range is copied field by field, so later edits to the caller's objects do not reach
        // this track; a null list throws.
        for (TimeRange point : points) {
            TimeRange pointNew = new TimeRange();
            pointNew.startTime = point.startTime;
            pointNew.endTime = point.endTime;
            this.points.add(pointNew);
        }
    }

    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        points.clear();
    }
}
