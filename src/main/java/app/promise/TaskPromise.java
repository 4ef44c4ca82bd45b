/*
 * A promise that is also a RunnableFuture: run executes the callable on the current thread, then
 * resolves with its value or rejects with whatever it throws. The Future-and-Transform constructor
 * builds a callable that blocks on the source future and applies the transform to the result.
 */
package app.promise;

import app.call.Transform;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;

/**
 * The class TaskPromise
 * <p/>
 */
public class TaskPromise<V> extends Promise<V> implements RunnableFuture<V> {

    public Callable<V> callable;
    // 执行runner线程
    public Thread runner;

    public TaskPromise(Callable <V> callable) {
        this.callable = callable;
    }

    public <I> TaskPromise(final Future<I> future, final Transform <I, V> callable) {
        this.callable = new Callable<V>() {
            public V call() throws Exception {
                try {
                    final I result = future.get();
                    return callable.apply(result);
                } catch(final InterruptedException e) {
                    throw e;
                } catch(final ExecutionException e) {
                    // An Error cause cannot be thrown as an Exception, so the wrapping
                    // ExecutionException is thrown instead; for example, a source rejected with an
                    // IOException makes this task reject with that same IOException.
                    if (e.getCause() instanceof Exception) {
                        throw (Exception) e.getCause();
                    } else {
                        throw e;
                    }
                }
            }
        };

    }

    /**
     * Interrupts the running thread if allowed and also rejects, so fail and always callbacks see a
     * CancellationException.
     */
    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        if (super.cancel(mayInterruptIfRunning)) {
            // runner is set only by run, so a task that has not started is cancelled without any
            // interrupt.
            if (mayInterruptIfRunning && runner != null) {
                runner.interrupt();
            }
            super.reject(new CancellationException());
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        // Recorded before the call so that cancel can interrupt the thread that is executing the
        // callable.
        runner = Thread.currentThread();
        try {
            final V value = callable.call();
            super.resolve(value);
        } catch (final Throwable e) {
            super.reject(e);
        }
    }
}
