/*
 * Pipe listener that takes a pipe promise but keeps no state.
 */
package app.promise;

public class PipeCompletionListener implements PipeListener
{

	public PipeCompletionListener(final PipePromise promise)
	{
	}
}
