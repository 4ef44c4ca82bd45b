/*
 * Builds a Future on an AbstractQueuedSynchronizer whose state records completion. Subclasses call
 * set or setException, and any caller may cancel. Whichever comes first stores the value or
 * exception, then releases every thread blocked in get; later attempts return false. get waits in
 * shared mode until the state is COMPLETED or CANCELLED, then returns the value or throws.
 */
package com.bean.core.concurrent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;

/**
 * A future completed once by set, setException or cancel; waiters block on the AQS {@link Sync}.
 */
public abstract class UMSAbstractFuture<V> implements Future<V> {

  protected final Sync<V> sync = new Sync<>();

  @Override
  public V get() throws InterruptedException, ExecutionException {
    return sync.get();
  }

  @Override
  public V get(long timeout, TimeUnit unit)
      throws InterruptedException, TimeoutException, ExecutionException {
    return sync.get(unit.toNanos(timeout));
  }

  @Override
  public boolean isDone() {
    return sync.isDone();
  }

  @Override
  public boolean isCancelled() {
    return sync.isCancelled();
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // Stores neither a value nor an exception, and returns true only when this call is the one
    // that ends the future.
    return sync.complete(null, null, Sync.CANCELLED);
  }

  protected boolean set(V value) {
    return sync.set(value);
  }

  protected boolean setException(Throwable throwable) {
    return sync.complete(null, throwable, Sync.COMPLETED);
  }

  /**
   * State RUNNING until the first completion moves it through COMPLETING to COMPLETED or CANCELLED.
   */
  protected static final class Sync<V> extends AbstractQueuedSynchronizer {

    static final int RUNNING = 0;
    static final int COMPLETING = 1;
    static final int COMPLETED = 2;
    static final int CANCELLED = 4;

    private V value;
    private Throwable exception;

    @Override
    protected int tryAcquireShared(int ignored) {
      // Returning 1 lets a waiter through once a final state is set, and -1 queues it; the
      // argument carries nothing.
      return isDone() ? 1 : -1;
    }

    @Override
    protected boolean tryReleaseShared(int finalState) {
      // Sets the final state handed over by complete; returning true wakes every queued waiter.
      setState(finalState);
      return true;
    }

    public V get(long nanos) throws TimeoutException, InterruptedException, ExecutionException {
      if (!tryAcquireSharedNanos(-1, nanos)) {
        throw new TimeoutException("Timeout waiting for task.");
      }
      return getValue();
    }

    public V get() throws InterruptedException, ExecutionException {
      acquireSharedInterruptibly(-1);
      return getValue();
    }

    private V getValue() throws ExecutionException {
      if (getState() == CANCELLED) {
        throw new CancellationException("Task was cancelled.");
      }
      if (exception != null) {
        throw new ExecutionException(exception);
      }
      return value;
    }

    boolean isDone() {
      // COMPLETING (1) shares no bit with 2 or 4, so waiters keep blocking while the winning call
      // writes the result.
      return (getState() & (COMPLETED | CANCELLED)) != 0;
    }

    boolean isCancelled() {
      return getState() == CANCELLED;
    }

    public boolean set(V v) {
      return complete(v, null, COMPLETED);
    }

    /**
     * Only the first completion wins; a later one waits until the first has published its result.
     */
    boolean complete(V v, Throwable t, int finalState) {
      boolean first = compareAndSetState(RUNNING, COMPLETING);
      if (first) {
        // The fields are written before releaseShared sets the final state, so any waiter that
        // gets through sees them.
        value = v;
        exception = t;
        releaseShared(finalState);
      } else if (getState() == COMPLETING) {
        // A losing call waits only while the winner is mid-write, so it returns once the result is
        // visible.
        acquireShared(-1);
      }
      return first;
    }
  }
}
