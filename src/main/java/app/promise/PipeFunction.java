/*
 * Maps a resolved value to a new promise, chaining one promise onto another.
 */
package app.promise;

import com.bean.core.concurrent.UMSPromise;

/**
 * The interface PipeFunction
 *
 */
public interface PipeFunction<I, O> {
  public UMSPromise<O> pipeDone(I result);
}
