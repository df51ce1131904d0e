package app.util;

import app.camera.ConfigPathResolver;

/**
 * String building for event names and resource paths.
 */
public class BlendUtil {

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Appends the parts to a builder that already holds the start of the text. */
    public static String build(StringBuilder start, Object... parts) {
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
        return resolver.resolveConfigContent(dir + name);
    }

    /**
     * An item's event name: the group's event prefix followed by the item's name. The first five
     * arguments are the event's tracking fields (user, category, group event, type, version).
     */
    public static String buildEventName(String userId, String category, String groupEvent, String type,
                                        String version, String prefix, String name) {
        return prefix + name;
    }
}
