/*
 * Each test chains UMSPromise operations, records callback results in seen, then checks both the
 * value from get and the order of the callbacks. A rejection passes map and pipe untouched, and
 * get wraps it in ExecutionException.
 */
package app.promise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bean.core.concurrent.UMSPromise;

import io.netty.channel.ChannelFuture;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

/**
 * Promises as the SDK chains them: executor tasks, map, pipe, callbacks, timeouts and Netty futures.
 */
public class PromiseTest {

  private final AsyncExecutor executor = new ThreadedExecutor();
  /**
   * Copy-on-write, so callbacks running on executor threads can add safely while the test thread
   * reads.
   */
  private final List<Object> seen = new CopyOnWriteArrayList<>();

  @Test
  public void submittedValueFlowsThroughMapAndPipe() throws Exception {
    // 20 → map gives 21 → pipe submits 21 * 2, so the result is 42.
    UMSPromise<Integer> result = executor.submit(() -> 20)
        .map(v -> v + 1)
        .pipe(v -> executor.submit(() -> v * 2));
    // done adds the value and always adds the state; fail never fires, so seen ends as [42,
    // RESOLVED].
    result.done(seen::add).fail(seen::add).always((state, v, e) -> seen.add(state));

    assertEquals(Integer.valueOf(42), result.get(5, TimeUnit.SECONDS));
    assertEquals(Arrays.asList(42, UMSPromise.State.RESOLVED), seen);
    // A pipe function that returns null resolves with null instead of failing.
    assertEquals(null, Promise.resolved(1).pipe(v -> null).get());
  }

  @Test
  public void failureSkipsTransformsAndReachesFailAlwaysAndGet() throws Exception {
    IOException cause = new IOException("boom");
    // The task throws, so neither the map body nor the pipe body runs, and "map" and "pipe" never
    // enter seen.
    UMSPromise<Integer> result = executor.<Integer>submit(() -> { throw cause; })
        .map(v -> { seen.add("map"); return v; })
        .pipe(v -> { seen.add("pipe"); return Promise.resolved(v); });
    result.done(seen::add).fail(seen::add).always((state, v, e) -> seen.add(state));

    try {
      result.get(5, TimeUnit.SECONDS);
      fail();
    } catch (ExecutionException e) {
      assertSame(cause, e.getCause());
    }
    // seen holds [cause, REJECTED]: fail received the original exception and always received the
    // state.
    assertEquals(Arrays.asList(cause, UMSPromise.State.REJECTED), seen);

    // A throw inside map rejects with that exception. seen is read at index 2 right away, so on an
    // already settled promise the fail callback runs before fail returns.
    Promise.resolved(1).map(v -> { throw cause; }).fail(seen::add);
    assertSame(cause, seen.get(2));
  }

  @Test
  public void timeoutsRejectPendingPromises() throws Exception {
    Promise<String> timed = Promise.timeout(50, TimeUnit.MILLISECONDS);
    try {
      timed.get(5, TimeUnit.SECONDS);
      fail();
    } catch (ExecutionException e) {
      assertTrue(e.getCause() instanceof TimeoutException);
    }

    // A timed get on a pending promise throws TimeoutException itself, not ExecutionException, and
    // it also rejects the promise: the later resolve is ignored and fail sees that
    // TimeoutException.
    Promise<String> waited = new Promise<>();
    try {
      waited.get(20, TimeUnit.MILLISECONDS);
      fail();
    } catch (TimeoutException expected) {
    }
    waited.resolve("late").fail(seen::add);
    assertTrue(seen.get(0) instanceof TimeoutException);
  }

  @Test
  public void channelPromiseFollowsNettyFuture() throws Exception {
    EmbeddedChannel channel = new EmbeddedChannel();
    ChannelPromise ok = new ChannelPromise();
    // ChannelPromise acts as a Netty listener; a succeeded future resolves it with the future, so
    // map(isSuccess) gives TRUE.
    channel.newSucceededFuture().addListener(ok);
    assertEquals(Boolean.TRUE, ok.map(ChannelFuture::isSuccess).get(5, TimeUnit.SECONDS));

    IOException cause = new IOException("refused");
    ChannelPromise refused = new ChannelPromise();
    // A failed future rejects it with the future's cause, which passes through map unchanged.
    channel.newFailedFuture(cause).addListener(refused);
    try {
      refused.map(ChannelFuture::isSuccess).get(5, TimeUnit.SECONDS);
      fail();
    } catch (ExecutionException e) {
      assertSame(cause, e.getCause());
    }
  }
}
