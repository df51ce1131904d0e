// Stand-in for datatransport's SQLiteEventStore: the served transport-runtime keeps Function
// package-private, so the app's callback cannot implement it. Holds the callback type and the
// cursor reader that fills a map from (key, value) rows.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.Cursor;

import java.util.Map;

public final class SQLiteEventStore {
    public interface Function<T, U> {
        U apply(T input);
    }

    @SuppressWarnings("unchecked")
    public static Object r(Map results, Cursor cursor) {
        while (cursor.moveToNext()) {
            results.put(cursor.getString(0), cursor.getString(1));
        }
        return null;
    }
}
