/*
 * Mutable event, with no IPC processor, that collects render stats. putMessage appends lines into
 * one shared builder and getMessage returns them joined, while frameTimeMs is set on its own.
 */
package com.prilaren.pelnovia.viewmodel.event;

public class RenderPerformanceEvent {

    public final StringBuilder builder = new StringBuilder();
    public final int type;

    public long frameTimeMs;

    public RenderPerformanceEvent(int type) {
        this.type = type;
    }

    public long getFrameTimeMs() {
        return frameTimeMs;
    }

    public String getMessage() {
        return builder.toString();
    }

    public void putMessage(String message) {
        // A newline is added only between messages: "a" then "b" gives "a\nb", with no leading
        // newline.
        if (builder.length() != 0) {
            builder.append("\n");
        }
        builder.append(message);
    }

    public void setFrameTimeMs(long frameTimeMs) {
        this.frameTimeMs = frameTimeMs;
    }
}
