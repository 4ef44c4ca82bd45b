/*
 * Callback given a settled promise's state and its value or failure.
 */
package app.promise;

import com.bean.core.concurrent.UMSPromise;

public interface ResponseCallback<V> {

  void onResponse(UMSPromise.State state, V value, Throwable e);
}
