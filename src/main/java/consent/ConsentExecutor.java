/*
 * Runs tasks on at most one background thread, and runs a task inline when it is submitted from
 * that same thread. Because the core thread may time out after 30 idle seconds, the pool can drop
 * to no threads, and the next task then gets a new thread from the factory.
 */
package consent;

import com.google.android.gms.internal.consent_sdk.zzcb;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConsentExecutor implements Executor {
    public final ThreadPoolExecutor executor;
    public final AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * Weak, so a worker that has timed out can be collected; each newThread call replaces it with
     * the newest thread.
     */
    public WeakReference<Thread> workerThread = new WeakReference(null);

    public ConsentExecutor(String threadName) {
        ThreadFactory threadFactory = new zzcb(this, "Google consent worker");
        this.executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        this.executor.allowCoreThreadTimeOut(true);
    }

    public final Thread newThread(String threadName, Runnable runnable) {
        // A capacity of 34 fits the 23-character prefix "Google consent worker #" plus up to 11
        // characters of an int, such as -2147483648.
        StringBuilder stringBuilder = new StringBuilder(34);
        stringBuilder.append("Google consent worker");
        stringBuilder.append(" #");
        stringBuilder.append(this.threadCounter.getAndIncrement());
        Thread newThread = new Thread(runnable, stringBuilder.toString());
        WeakReference weakReference = new WeakReference(newThread);
        this.workerThread = weakReference;
        return newThread;
    }

    @Override
    public final void execute(Runnable runnable) {
        // A task submitted from the worker itself runs at once instead of being queued behind the
        // task that is currently running.
        if (Thread.currentThread() == this.workerThread.get()) {
            runnable.run();
        } else {
            this.executor.execute(runnable);
        }
    }
}
