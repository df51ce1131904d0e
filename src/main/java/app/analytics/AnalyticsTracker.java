/*
 * Single funnel for analytics: track hands category, event, type and version to
 * AnalyticsService.logEvent, and the user id goes no further.
 */
package app.analytics;

import analytics.AnalyticsService;

/**
 * The one entry point for analytics events: (user id, category, event, type, version).
 */
public class AnalyticsTracker {
    public static void track(String userId, String category, String event, String type, String version) {
        AnalyticsService.logEvent(category, event, type, version);
    }
}
