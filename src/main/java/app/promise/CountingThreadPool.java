/*
 * Thread pool that, after each task finishes, decrements the submitted-task counter held by the
 * owning UMSStandardThreadExecutor, so that counter falls as work completes.
 */
package app.promise;

import com.bean.core.concurrent.UMSStandardThreadExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 包装PoolExecutor达到更好的统计目的
 * <p/>
 */
public class CountingThreadPool extends ThreadPoolExecutor {

    public final UMSStandardThreadExecutor executor;

    public CountingThreadPool(UMSStandardThreadExecutor executor, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue <Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.executor = executor;
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        // ThreadPoolExecutor calls this for every finished task, whether it returned normally or
        // threw, so the decrement happens once per task; a null counter is skipped rather than
        // dereferenced.
        AtomicInteger submittedTasksCount = executor.submittedTasksCount;
        if (submittedTasksCount != null) {
            submittedTasksCount.decrementAndGet();
        }
    }

}
