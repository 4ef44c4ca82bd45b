/*
 * Concrete executor holding the per-instance UMSStandardThreadExecutor on which
 * BaseExecutor.submit runs its TaskPromises.
 */
package app.promise;

import com.bean.core.concurrent.UMSStandardThreadExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadedExecutor extends BaseExecutor {

  private static final Logger logger = LoggerFactory.getLogger(BaseExecutor.class);

  private static final UMSStandardThreadExecutor executor = new UMSStandardThreadExecutor();

  public final UMSStandardThreadExecutor threadExecutor = new UMSStandardThreadExecutor();
}
