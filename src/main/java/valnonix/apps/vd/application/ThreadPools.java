/*
 * Provides fixed-size executors for separate kinds of background work, each with its own named
 * threads, queue and rejection rule. Pool sizes come from the processor count, and every pool lets
 * idle threads end after ten seconds. When a bounded queue is full, info and thumbnail tasks are
 * dropped silently and file tasks run on the submitting thread. The single-thread newApp pool has
 * an unbounded queue and rejects by throwing.
 */
package valnonix.apps.vd.application;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Unbounded, so the newApp pool never rejects a task for lack of room.
     */
    private static final BlockingQueue<Runnable> unboundedQueue = new LinkedBlockingQueue<Runnable>();
    private static final BlockingQueue<Runnable> infoQueue = new LinkedBlockingQueue<Runnable>(32);
    private static final BlockingQueue<Runnable> fileQueue = new LinkedBlockingQueue<Runnable>(128);
    private static final BlockingQueue<Runnable> thumbnailQueue = new LinkedBlockingQueue<Runnable>(32);

    private static final ThreadFactory newAppFactory = new NamedThreadFactory("newApp");
    private static final ThreadFactory infoResolveFactory = new NamedThreadFactory("infoResolve");
    private static final ThreadFactory fileAccessFactory = new NamedThreadFactory("fileAccess");
    /**
     * An offset of -1 gives thumbnail threads a priority one below normal.
     */
    private static final ThreadFactory thumbnailFactory = new NamedThreadFactory("thumbnail", -1);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor defaultExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    public static final Executor newAppExecutor;

    public static final Executor infoResolveExecutor;

    public static final Executor fileAccessExecutor;

    public static final Executor thumbnailExecutor;

    static {
        // With 8 processors, info and file access each get 2 threads; with 2, info gets 2 and file
        // access 1; with 1, both get 1.
        int infoResolvePoolSize = CPU_COUNT >= 2 ? 2 : 1;
        int fileAccessPoolSize = CPU_COUNT >= 4 ? 2 : 1;

        newAppExecutor = newPool(1, unboundedQueue, newAppFactory, new ThreadPoolExecutor.AbortPolicy());
        infoResolveExecutor = newPool(infoResolvePoolSize, infoQueue, infoResolveFactory, new ThreadPoolExecutor.DiscardPolicy());
        fileAccessExecutor = newPool(fileAccessPoolSize, fileQueue, fileAccessFactory, new ThreadPoolExecutor.CallerRunsPolicy());
        // Thumbnails reuse the file-access pool size but keep their own queue and threads.
        thumbnailExecutor = newPool(fileAccessPoolSize, thumbnailQueue, thumbnailFactory, new ThreadPoolExecutor.DiscardPolicy());
    }

    private static Executor newPool(int size, BlockingQueue<Runnable> workQueue,
                                    ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        // Core and maximum sizes are equal, so a pool never grows; once size tasks are running and
        // the queue is full, for info that is 2 + 32 = 34, further tasks go to the handler.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 10, TimeUnit.SECONDS, workQueue, threadFactory, handler);
        // Core threads also exit after 10 idle seconds, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static final class NamedThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        /**
         * Starts at 1 and increments atomically, so threads created concurrently still get
         * distinct names such as "fileAccess-pool-thread-1".
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        public NamedThreadFactory(String name) {
            this(name, 0);
        }

        public NamedThreadFactory(String name, int priorityOffset) {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread that built the factory.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = name + "-pool-thread-";
            this.priority = Thread.NORM_PRIORITY + priorityOffset;
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            t.setDaemon(false);
            // Clamps at MIN_PRIORITY so a large negative offset cannot reach setPriority, which
            // throws on values below that range.
            t.setPriority(Math.max(Thread.MIN_PRIORITY, priority));
            return t;
        }
    }
}
