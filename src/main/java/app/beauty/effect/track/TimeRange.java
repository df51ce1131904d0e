/*
 * A start and end time pair, used as a track point.
 */
package app.beauty.effect.track;

public class TimeRange {
    public long startTime;
    public long endTime;
}
