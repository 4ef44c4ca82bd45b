package app.promise;

/**
 * Marker listener registered through a promise's onComplete.
 */
public interface PipeListener
{
}
