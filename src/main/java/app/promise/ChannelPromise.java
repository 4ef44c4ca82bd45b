/*
 * Adapts a Netty ChannelFuture into a Promise: once registered as the future's listener, it
 * resolves with the future on success or rejects with its cause.
 */
package app.promise;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * 将netty的future适配过来
 * <p/>
 */
public class ChannelPromise extends Promise<ChannelFuture> implements ChannelFutureListener {

  @Override public void operationComplete(ChannelFuture future) throws Exception {
    ChannelFuture nettyFuture = (ChannelFuture) future;
    if (nettyFuture.isSuccess()) {
      super.resolve(nettyFuture);
    } else {
      super.reject(nettyFuture.cause());
    }
  }

}
