/*
 * Extends Future with callback registration and chaining. done, fail and always each return a
 * UMSPromise<V>, so registrations can be chained, while map and pipe derive a promise of another
 * type.
 */
package com.bean.core.concurrent;

import app.call.Transform;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.PipeFunction;
import app.promise.ResponseCallback;

import java.util.concurrent.Future;

/**
 * A deferred result: callbacks run once it resolves or rejects; implemented by app.promise.Promise.
 */
public interface UMSPromise<V> extends Future<V> {

  /**
   * PENDING until the promise settles, then RESOLVED or REJECTED.
   */
  enum State {
    PENDING, RESOLVED, REJECTED
  }

  UMSPromise<V> done(DoneCallback<V> callback);

  UMSPromise<V> fail(FailCallback callback);

  UMSPromise<V> always(ResponseCallback<V> callback);

  /**
   * The returned promise resolves with the transform of this one's value, or rejects with its cause.
   */
  <O> UMSPromise<O> map(Transform<V, O> transform);

  /**
   * The returned promise settles as the promise the function returns for this one's value.
   */
  <O> UMSPromise<O> pipe(PipeFunction<V, O> function);
}
