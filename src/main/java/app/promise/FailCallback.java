/*
 * Callback receiving the throwable a promise is rejected with.
 */
package app.promise;

public interface FailCallback {
  public void onFail(Throwable failure);
}
