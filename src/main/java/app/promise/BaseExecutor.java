/*
 * Wraps each submitted callable in a TaskPromise, runs it on ThreadedExecutor's threadExecutor and
 * returns that promise; the cast requires the instance to be a ThreadedExecutor.
 */
package app.promise;

import com.bean.core.concurrent.UMSPromise;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseExecutor implements AsyncExecutor {

  private final Logger logger = LoggerFactory.getLogger(BaseExecutor.class);

  public <V> UMSPromise<V> submit(Callable<V> callable) {
    TaskPromise<V> promise = new TaskPromise<>(callable);
    ((ThreadedExecutor) this).threadExecutor.submit(promise);
    return promise;
  }
}
