// Stand-in for Firebase Crashlytics' internal Utils (firebase-crashlytics is not served on Maven
// Central): the continuation helper that releases a waiting thread when its task is done.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public final class Utils {
    public static Object a(CountDownLatch latch, Task task) {
        latch.countDown();
        return null;
    }
}
