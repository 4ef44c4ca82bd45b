/*
 * Chains a source promise through a PipeFunction. When the source resolves, the function's
 * returned promise is followed and its outcome is copied into this one; a null return resolves
 * this promise with null. When the source rejects, this promise rejects with the same throwable.
 */
package app.promise;

import com.bean.core.concurrent.UMSPromise;

public class PipePromise<I,O> extends Promise  <O> {

    public PipePromise(UMSPromise<I> promise, final PipeFunction<I,O> doneFilter) {
        final PipePromise<I,O> self = this;

        // The cast requires a Promise; any other UMSPromise implementation fails here with
        // ClassCastException.
        Promise<I> source = (Promise<I>) promise;

        // 执行成功
        source.done(new DoneCallback<I>() {
            @Override
            public void onDone(I result) {
                final UMSPromise<O> promise = doneFilter.pipeDone(result);
                if (promise == null) {
                    self.resolve(null);
                } else {
                    // copy states
                    Promise<O> inner = (Promise<O>) promise;

                    inner.done(new DonePipeCallback(self));
                    inner.fail(new FailPipeCallback(self));

                    inner.onComplete(new PipeCompletionListener(self));
                }
            }
        });

        // 执行失败
        source.fail(new FailCallback() {
            @Override
            public void onFail(Throwable failure) {
                self.reject(failure);
            }
        });

        source.onComplete(new PipeListener() {

        });
    }

}
