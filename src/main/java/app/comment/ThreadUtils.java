/*
 * Keeps one shared background pool and one main-thread handler. execute passes work to the pool
 * unless the queue already holds 128 tasks or the pool is shut down; in that case the task is
 * logged and dropped without running. postToMain queues work on the main looper.
 */
package app.comment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.concurrent.NamedThreadFactory;

public abstract class ThreadUtils {
    public static final ThreadPoolExecutor executor;
    public static final String tag = ThreadUtils.class.getName();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        int coreCount = Runtime.getRuntime().availableProcessors();
        // Core size is the core count minus one, kept between 2 and 4: with 8 cores, min(7,4)=4,
        // and with 2 cores, min(1,4)=1, raised to 2.
        int corePoolSize = (Math.max(2, Math.min(coreCount - 1, 4)));
        // With 8 cores, 8*2+1=17 threads at most.
        int maxPoolSize = (coreCount * 2 + 1);
        int keepAliveSeconds = 30;
        int workQueueSize = 128;
        // The queue is bounded, so threads beyond the core size start only once 128 tasks are
        // waiting; beyond the maximum, the default policy throws RejectedExecutionException.
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(workQueueSize);
        NamedThreadFactory threadFactory = new NamedThreadFactory(2);
        executor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                workQueue, threadFactory);
        // Core threads also exit after 30 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable) {
        BlockingQueue<Runnable> workQueue = executor.getQueue();
        if (workQueue.size() == 128 || executor.isShutdown()) {
            Log.e(tag, "The thread pool is full. Check whether too many time-consuming threads are started.");
        } else {
            executor.execute(runnable);
        }
    }

    public static void postToMain(Runnable runnable) {
        // A delay of 0 still queues the task, so it runs on a later loop pass even when called
        // from the main thread.
        mainHandler.postDelayed(runnable, 0);
    }
}
