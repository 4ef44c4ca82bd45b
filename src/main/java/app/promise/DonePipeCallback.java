/*
 * Done callback that forwards a resolved value into the given pipe promise's resolve.
 */
package app.promise;

public class DonePipeCallback implements DoneCallback
{

	public final PipePromise promise;

	public DonePipeCallback(final PipePromise promise)
	{
		this.promise = promise;
	}

	@Override
	public void onDone(final Object result)
	{
		promise.resolve(result);
	}
}
