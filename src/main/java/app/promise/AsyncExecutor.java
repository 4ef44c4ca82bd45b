package app.promise;

/**
 * The interface AsyncExecutor
 * <p/>
 */
public interface AsyncExecutor {
}
