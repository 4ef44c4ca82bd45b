/*
 * Single-assignment future that settles exactly once as resolved or rejected, then notifies
 * callbacks and completes the underlying UMSAbstractFuture so get() returns. Callbacks added while
 * pending are queued in copy-on-write lists; callbacks added after settlement run immediately
 * under the promise lock. resolve and reject hold that lock while they set the state, fire done or
 * fail callbacks, then always callbacks, then complete the future and run any pipe. A single
 * TaskPromise pipe chains a transform, while PipePromise chains a promise-returning function
 * without that limit.
 */
package app.promise;

import app.call.Transform;
import app.log.UMSLogger;
import com.bean.core.concurrent.UMSAbstractFuture;
import com.bean.core.concurrent.UMSPromise;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Promise<V> extends UMSAbstractFuture<V> implements UMSPromise<V> {

  /**
   * Shared single-thread scheduler used by timeout(); its one thread fires all pending timeouts in
   * turn.
   */
  public static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

  /**
   * Volatile so that isPending can read the latest state without the lock; it is written only in
   * resolve and reject, under the lock, and moves from PENDING exactly once.
   */
  public volatile State state = State.PENDING;
  public V result;
  public Throwable failure;
  /**
   * Callback lists are created lazily on first registration while pending; copy-on-write lets the
   * notify loops iterate without copying.
   */
  public List<DoneCallback<V>> doneCallbacks;
  public List<FailCallback> failCallbacks;
  public List<ResponseCallback<V>> alwaysCallbacks;

  public List<PipeListener> completeListeners;

  /**
   * At most one transform pipe per promise; pipe() throws if this is already set, and runPipe
   * starts it once this promise settles.
   */
  public TaskPromise pipe;

  public static <V> UMSPromise<V> resolved(V value) {
    Promise<V> promise = new Promise<>();
    promise.resolve(value);
    return promise;
  }

  public static <V> UMSPromise<V> failed(Throwable failure) {
    Promise<V> promise = new Promise<>();
    promise.reject(failure);
    return promise;
  }

  /**
   * Returns a pending promise that the scheduler rejects after the delay unless it settled first;
   * for example, timeout(5, SECONDS) rejects with the message "timeout over 5 SECONDS".
   */
  public static <V> Promise <V> timeout(long timeout, TimeUnit unit) {
    final Promise <V> promise = new Promise<>();

    scheduler.schedule(new Runnable() {
      @Override
      public void run() {
        // reject would ignore a settled promise anyway, but this check avoids its already-finished
        // warning.
        if (promise.isPending()) {
          promise.reject(new TimeoutException(new StringBuilder("timeout over ")
                  .append(timeout).append(" ").append(unit.name()).toString()));
        }
      }
    }, timeout, unit);

    return promise;
  }


  /**
   * Holding the lock across the check and the add keeps settlement from slipping in between, so a
   * callback is either run now with the final state or queued for notifyAlways.
   */
  public UMSPromise<V> always(ResponseCallback<V> callback) {
    synchronized (this) {
      if (!isPending()) {
        State _state = state;
        V _result = result;
        Throwable _failure = failure;
        try {
          callback.onResponse(_state, _result, _failure);
        } catch (Exception e) {
          UMSLogger.error("an uncaught exception occurred in a AlwaysCallback", e);
        }
      } else {
        if (alwaysCallbacks == null) {
          alwaysCallbacks = new CopyOnWriteArrayList<>();
        }
        alwaysCallbacks.add(callback);
      }
      return this;
    }
  }

  /**
   * Runs immediately only when resolved; once rejected, the callback is queued, but resolve no
   * longer accepts this promise, so it is not called.
   */
  public UMSPromise<V> done(DoneCallback<V> callback) {
    synchronized (this) {
      if (state == State.RESOLVED) {
        V result = this.result;
        try {
          // A throwing callback is logged rather than propagated, so done() still returns this for
          // chaining.
          callback.onDone(result);
        } catch (Exception e) {
          e.printStackTrace();
          UMSLogger.error("an uncaught exception occurred in a DoneCallback", e);
        }
      } else {
        if (this.doneCallbacks == null) {
          this.doneCallbacks = new CopyOnWriteArrayList<>();
        }
        this.doneCallbacks.add(callback);
      }
      return this;
    }
  }

  /**
   * Mirrors done(): runs immediately only when rejected, otherwise queues the callback for
   * notifyFail.
   */
  public UMSPromise<V> fail(FailCallback callback) {
    synchronized (this) {
      if (state == State.REJECTED) {
        Throwable _failure = failure;
        try {
          callback.onFail(_failure);
        } catch (Exception e) {
            UMSLogger.error("an uncaught exception occurred in a FailCallback", e);
        }
      } else {
        if (this.failCallbacks == null) {
          this.failCallbacks = new CopyOnWriteArrayList<>();
        }
        this.failCallbacks.add(callback);
      }
      return this;
    }
  }

  public boolean isPending() {
    return this.state == State.PENDING;
  }

  /**
   * The TaskPromise blocks on this promise's get() and then applies the transform. If this promise
   * has already settled, the task runs now on the calling thread; otherwise resolve or reject runs
   * it later. A second call throws IllegalStateException.
   */
  public <O> UMSPromise<O> pipe(Transform<V,O> callable) {
    synchronized (this) {
      if (this.pipe != null) {
        throw new IllegalStateException("Promise has bean pipe.");
      }

      TaskPromise<O> pipePromise = new TaskPromise<>(this, callable);

      this.pipe = pipePromise;

      if (!isPending()) {
        runPipe();
      }

      return pipePromise;
    }
  }

  /**
   * Same as pipe(Transform), so it shares the one-pipe limit.
   */
  public <O> UMSPromise<O> map(Transform<V, O> transform) {
    return pipe(transform);
  }

  /**
   * Unlike the Transform form this has no one-pipe limit; each call builds a new PipePromise that
   * registers its own callbacks.
   */
  public <O> UMSPromise<O> pipe(PipeFunction<V, O> function) {
    return new PipePromise<>(this, function);
  }

  /**
   * The pipe task runs on the current thread, so the transform executes synchronously on whichever
   * thread settles this promise, while that thread holds this promise's lock.
   */
  public final void runPipe() {
    if (this.pipe != null) {
      this.pipe.run();
    }
  }

  /**
   * Stores the listener only while the underlying future is not done; a listener added later is
   * dropped.
   */
  public UMSPromise<V> onComplete(PipeListener listener) {
    synchronized (this) {
      if (!isDone()) {
        if (this.completeListeners == null) {
          this.completeListeners = new CopyOnWriteArrayList<>();
        }
        this.completeListeners.add(listener);
      }

    }
    return this;
  }

  /**
   * If the wait fails while this promise is still pending, it is rejected with the cause or with
   * the InterruptedException, so callbacks learn of the failure before it is rethrown.
   */
  @Override
  public V get() throws InterruptedException, ExecutionException {
    try {
      return super.get();
    } catch (ExecutionException e) {
      if (isPending()) {
        reject(e.getCause());
      }
      throw e;
    } catch (InterruptedException e) {
      if (isPending()) {
        reject(e);
      }
      throw e;
    }
  }

  /**
   * Waits on sync directly with the timeout in nanoseconds. A timeout or interrupt rejects a
   * still-pending promise, so one caller's timed wait settles it for everyone; for example, an
   * expired get(100, MILLISECONDS) rejects with that TimeoutException.
   */
  @Override
  public V get(long timeout, TimeUnit unit)
      throws InterruptedException, TimeoutException, ExecutionException {
    try {
      return sync.get(unit.toNanos(timeout));
    } catch (ExecutionException e) {
      if (isPending()) {
        reject(e.getCause());
      }
      throw e;
    } catch (InterruptedException | TimeoutException e) {
      if (isPending()) {
        reject(e);
      }
      throw e;
    }
  }

  /**
   * The finally block guarantees that always callbacks, setException and the pipe run even if
   * notifying fails. setException comes before runPipe, so the pipe's get() throws
   * ExecutionException and the pipe rejects with this same failure.
   */
  public UMSPromise<V> reject(final Throwable failure) {
    synchronized (this) {
      if (isPending()) {
        this.state = State.REJECTED;
        this.failure = failure;
        try {
          notifyFail(failure);
        } catch (Exception e) {
          UMSLogger.error("unexpect exception", e);
        } finally {
          notifyAlways(state, null, failure);
          super.setException(failure);

          runPipe();
        }
        return this;
      }
    }

    UMSLogger.warn("promise object already finished, reject again:" + failure.getClass());

    return this;
  }

  /**
   * Same order as reject: done callbacks, always callbacks, sync.set so that get() returns the
   * value, then the pipe. A repeat call only logs a warning that includes the prior state.
   */
  public UMSPromise<V> resolve(V value) {
    synchronized (this) {
      if (isPending()) {
        this.state = State.RESOLVED;
        this.result = value;
        try {
          notifyDone(value);
        } catch (Exception e) {
          UMSLogger.error("unexpected exception", e);
        } finally {
          notifyAlways(state, value, null);
          sync.set(value);
          runPipe();
        }
        return this;
      }
    }

    UMSLogger.warn("promise object already finished by " + this.state + ", resolve again:" + value);

    return this;
  }


  /**
   * Blocks like get(). On interrupt it restores the thread's interrupt flag and returns null; a
   * rejected promise also yields null.
   */
  public V getNow() {
    try {
      return get();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (ExecutionException ignored) {
    }
    return null;
  }

  /**
   * Each callback receives the final state plus either the result or the failure; a callback that
   * throws is logged and the rest still run.
   */
  @SuppressWarnings("unchecked")
  public final void notifyAlways(final State state, final V result, final Throwable failure) {
    if (alwaysCallbacks != null) {
      for (ResponseCallback<V> callback : alwaysCallbacks) {
        try {
          callback.onResponse(state, result, failure);
        } catch (Exception e) {
          UMSLogger.error("an uncaught exception occurred in a AlwaysCallback", e);
        }
      }
    }
  }

  /**
   * A callback that throws is logged and does not stop the remaining callbacks.
   */
  @SuppressWarnings("unchecked")
  public final void notifyDone(final V result) {
    if (doneCallbacks != null) {
      for (DoneCallback<V> callback : doneCallbacks) {
        try {
          callback.onDone(result);
        } catch (Exception e) {
          e.printStackTrace();
          UMSLogger.error("an uncaught exception occurred in a DoneCallback", e);
        }
      }
    }
  }


  /**
   * Runs every fail callback, then logs at debug level when the failure reached neither a fail
   * callback nor an always callback, so an unobserved rejection still leaves a trace.
   */
  public final void notifyFail(final Throwable failure) {
    boolean _invoaked = false;
    if (failCallbacks != null) {
      for (FailCallback callback : failCallbacks) {
        _invoaked = true;
        try {
          callback.onFail(failure);
        } catch (Exception e) {
            UMSLogger.error("an uncaught exception occurred in a FailCallback", e);
        }
      }
    }

    if (alwaysCallbacks != null && alwaysCallbacks.size() > 0) {
      _invoaked = true;
    }

    if (!_invoaked) {
      if (this.failCallbacks == null || this.failCallbacks.size() == 0) {
        if (UMSLogger.isDebugEnabled()) {
          UMSLogger.debugWithTag("Promise","exception occurred and has not FailCallback and alwaysCallbacks:" + failure.getClass());
        }
      }
    }
  }
}
