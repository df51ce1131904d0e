/*
 * Adapts a CountDownLatch into a Play services Task continuation: when the task completes, then
 * passes the latch and the task to Utils.a and returns null.
 */
package app.crash.tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.common.Utils;

import java.util.concurrent.CountDownLatch;

public final class LatchCountdownContinuation implements Continuation {
  public final CountDownLatch latch;

  public LatchCountdownContinuation(CountDownLatch latch) {
    this.latch = latch;
  }

  @Override
  public Object then(Task task) throws Exception {
    Utils.a(latch, task);
    return null;
  }
}
