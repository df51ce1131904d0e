/*
 * An event store function that casts its argument to a Cursor and passes it, with the map given at
 * construction, to SQLiteEventStore.r. It returns null.
 */
package app.transport.events;

import android.database.Cursor;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import java.util.Map;

public final class CursorToMapFunction implements SQLiteEventStore.Function {
  public final Map results;

  public CursorToMapFunction(Map results) {
    this.results = results;
  }

  @Override
  public Object apply(Object cursor) {
    SQLiteEventStore.r(results, (Cursor) cursor);
    return null;
  }
}
