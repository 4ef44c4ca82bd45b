/*
 * Marker type for slice files; it declares no methods.
 */
package app.slice;

public interface SliceFileBase {
}
