package app.promise;

import com.bean.core.concurrent.UMSPromise;

public class PipePromise<I,O> extends Promise  <O> {

    /**
     * Chains an async step: on source success, the promise from doneFilter settles this one;
     * source failure rejects it directly. Both inputs must be Promise instances or the casts
     * throw.
     */
    public PipePromise(UMSPromise<I> promise, final PipeFunction<I,O> doneFilter) {
        final PipePromise<I,O> pp = this;

        Promise<I> promise1 = (Promise<I>) promise;

        // 执行成功
        promise1.done(new DoneCallback<I>() {
            @Override
            public void onDone(I result) {
                final UMSPromise<O> promise = doneFilter.pipeDone(result);
                if (promise == null) {
                    pp.resolve(null);
                } else {
                    // copy states
                    Promise<O> bp = (Promise<O>) promise;

                    bp.done(new DonePipeCallback(pp));
                    bp.fail(new FailPipeCallback(pp));

                    bp.onComplete(new PipeCompletionListener(pp));
                }
            }
        });

        // 执行失败
        promise1.fail(new FailCallback() {
            @Override
            public void onFail(Throwable failure) {
                pp.reject(failure);
            }
        });

        promise1.onComplete(new PipeListener() {

        });
    }

}
