/*
 * Holds the app's shared threads. mainHandler posts to the main looper, the cached pool takes
 * one-off background work, and a single HandlerThread, started when the class loads, runs postTask
 * work one task at a time in posting order. register gives a long loop a thread of its own.
 * Nothing here stops the worker or the pool, so they live as long as the process.
 */
package app.shader.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the app: the main thread, a pool for background work, and one worker thread whose
 * handler runs tasks posted under an id (the message's what), so that a pending task can be
 * dropped with handler.removeMessages(id) before a newer one is posted.
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    public static final Handler handler;

    static {
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        handler = new Handler(worker.getLooper());
    }

    /** Runs the task on the worker thread as a message with what = id. */
    public static void postTask(int id, Runnable task) {
        // Message.obtain with a Runnable makes that Runnable the message's callback, so the
        // handler runs the task directly. Setting what is only there so removeMessages(id) can
        // find the message.
        Message message = Message.obtain(handler, task);
        message.what = id;
        handler.sendMessage(message);
    }

    public static void runInBackground(Runnable task) {
        pool.execute(task);
    }

    /** Starts a long-running loop on a thread of its own. */
    public static void register(Runnable loop) {
        new Thread(loop, loop.getClass().getSimpleName()).start();
    }

    public static void runOnUiThread(Runnable task) {
        runOnUiThread(task, false);
    }

    /** With runNowIfMain, a call made on the main thread runs at once instead of being posted. */
    public static void runOnUiThread(Runnable task, boolean runNowIfMain) {
        // Comparing loopers tells whether the current thread is the main thread.
        if (runNowIfMain && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Posting runs the task after the work already queued on the main thread, even when
            // the call came from that thread.
            mainHandler.post(task);
        }
    }

    /** Runs the task on the main thread after delayMs. */
    public static void runDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }
}
