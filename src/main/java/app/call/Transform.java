/*
 * One-step conversion from an input to an output that may throw any exception.
 */
package app.call;

public interface Transform<I, O> {

    O apply(I input) throws Exception;
}
