/*
 * Collects static helpers of two kinds. The string side builds text by appending parts in order,
 * either fresh or onto a builder from startPath, and joins directory and name before asking a
 * ConfigPathResolver for the served content. buildEventName also sends a tracking event as a side
 * effect. The geometry side wraps PointMath moves with a cap, an eased rotation and a scaled
 * sideways shift.
 */
package app.util;

import android.graphics.PointF;

import app.analytics.AnalyticsTracker;
import app.camera.ConfigPathResolver;
import app.geometry.PointMath;

/**
 * String building for event names and resource paths, and the point moves of the face mesh.
 */
public class BlendUtil {

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // append(Object) writes a null part as "null", so concat("a", 1, null) gives "a1null".
            builder.append(part);
        }
        return builder.toString();
    }

    /** Appends the parts to a builder that already holds the start of the text. */
    public static String build(StringBuilder start, Object... parts) {
        // The given builder is changed in place, so calling again on the same builder appends
        // after the earlier result.
        for (Object part : parts) {
            start.append(part);
        }
        return start.toString();
    }

    public static StringBuilder startPath(String start) {
        return new StringBuilder(start);
    }

    /** dir + name, resolved to the place the resource is served from. */
    public static String joinAndResolve(String dir, String name, ConfigPathResolver resolver) {
        // No separator is added, so dir must end with one when name needs it.
        return resolver.resolveConfigContent(dir + name);
    }

    /**
     * Tracks the group's event (user, category, group event, type, version) and gives the item's
     * event name: the group's event prefix followed by the item's name.
     */
    public static String buildEventName(String userId, String category, String groupEvent, String type,
                                        String version, String prefix, String name) {
        // The event is tracked on every call, even when the caller only wants the name. The
        // tracked values do not appear in the result.
        AnalyticsTracker.track(userId, category, groupEvent, type, version);
        return prefix + name;
    }

    /** (origin - value) / range * scale, e.g. a y of -1..1 (up) to 1..0 (down) with 1, 2, 1. */
    public static float normalizeCoordinate(float origin, float value, float range, float scale) {
        // Tracing the example, y = 0 gives (1 - 0) / 2 * 1 = 0.5, the middle of the output range.
        return (origin - value) / range * scale;
    }

    /** a moved toward b by share of the distance refA to refB, at most maxLength. */
    public static PointF moveTowardClamped(PointF a, PointF b, float share, float maxLength, PointF refA, PointF refB) {
        // The move is capped. With refA and refB 200 apart, share 0.1 gives 20, and a maxLength of
        // 15 limits the move to 15.
        return PointMath.moveToward(a, b, Math.min(PointMath.distance(refA, refB) * share, maxLength));
    }

    /** p turned about pivot by radians, eased in by smoothStep(edge0, edge1, x). */
    public static PointF rotateEased(float edge0, float edge1, float x, float radians, PointF p, PointF pivot) {
        // The full radians are applied only where smoothStep gives 1, and nothing is applied where
        // it gives 0.
        return PointMath.rotateAround(p, pivot, radians * PointMath.smoothStep(edge0, edge1, x));
    }

    /** p moved across the line a to b by weight * scale * strength. */
    public static PointF slidePoint(float weight, float scale, float strength, PointF p, PointF a, PointF b) {
        // The offset is the product of the three factors, so any one of them at zero leaves p
        // unmoved.
        return PointMath.offsetFromLine(p, a, b, weight * scale * strength);
    }
}
