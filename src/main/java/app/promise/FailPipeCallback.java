/*
 * Fail callback that forwards a rejection's throwable into the given pipe promise's reject.
 */
package app.promise;

public class FailPipeCallback implements FailCallback
{

	public final PipePromise promise;

	public FailPipeCallback(final PipePromise promise)
	{
		this.promise = promise;
	}

	@Override
	public void onFail(final Throwable failure)
	{
		promise.reject(failure);
	}
}
