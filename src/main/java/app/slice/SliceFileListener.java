package app.slice;

/**
 * Listener type for slice files, declaring no methods.
 */
public interface SliceFileListener {
}
