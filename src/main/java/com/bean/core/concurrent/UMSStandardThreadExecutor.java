/*
 * Adapts a CountingThreadPool to ExecutorService. AbstractExecutorService builds submit and invoke
 * on top of execute, execute counts each task before handing it to the pool, and every lifecycle
 * call goes straight to the pool.
 */
package com.bean.core.concurrent;

import app.promise.CountingThreadPool;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a CountingThreadPool and counts those submitted and not yet finished; the pool
 * decrements the count after each task.
 */
public class UMSStandardThreadExecutor extends AbstractExecutorService {

  public final AtomicInteger submittedTasksCount = new AtomicInteger();

  private final CountingThreadPool pool;

  public UMSStandardThreadExecutor() {
    // Core and maximum sizes are both 20, and core timeout is allowed, so idle threads exit after
    // 60 seconds and the pool can shrink to none. The unbounded queue holds any tasks beyond 20.
    pool = new CountingThreadPool(this, 20, 20, 60, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
    pool.allowCoreThreadTimeOut(true);
  }

  @Override
  public void execute(Runnable command) {
    submittedTasksCount.incrementAndGet();
    try {
      pool.execute(command);
    } catch (RejectedExecutionException e) {
      // A rejected task never runs, so its count is undone before the exception is rethrown.
      submittedTasksCount.decrementAndGet();
      throw e;
    }
  }

  @Override
  public void shutdown() {
    pool.shutdown();
  }

  @Override
  public List<Runnable> shutdownNow() {
    return pool.shutdownNow();
  }

  @Override
  public boolean isShutdown() {
    return pool.isShutdown();
  }

  @Override
  public boolean isTerminated() {
    return pool.isTerminated();
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return pool.awaitTermination(timeout, unit);
  }
}
