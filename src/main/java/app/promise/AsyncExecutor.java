package app.promise;

import com.bean.core.concurrent.UMSPromise;

import java.util.concurrent.Callable;

/**
 * The interface AsyncExecutor
 * <p/>
 */
public interface AsyncExecutor {

  <V> UMSPromise<V> submit(Callable<V> callable);
}
