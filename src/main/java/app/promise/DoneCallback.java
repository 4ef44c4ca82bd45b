/*
 * Callback receiving the value a promise resolves with.
 */
package app.promise;

public interface DoneCallback<V> {

  void onDone(V result);

}
