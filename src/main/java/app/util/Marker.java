/*
 * Empty marker interface with no methods; IdGenerator implements it.
 */
package app.util;

public interface Marker {
}
