/* Part of the server stand-in (a replacement for the real server, which is not part of this project): one
 * authorized socket connection of an account. */
package standin;

import com.bean.core.packages.DeviceInfo;
import com.bean.core.packages.UMSNoticeType;

import io.netty.channel.Channel;

public class Session {
    public final String id;
    public final String accountId;
    /** The token the session is authorized with (the renewed one when the handshake renewed it). */
    public final String token;
    public final DeviceInfo deviceInfo;
    public final Channel channel;
    /** APP_BACKGROUND or APP_FOREGROUND, as the client last reported it by NOTICE. */
    public volatile UMSNoticeType appStatus = UMSNoticeType.APP_FOREGROUND;

    Session(String id, String accountId, String token, DeviceInfo deviceInfo, Channel channel) {
        this.id = id;
        this.accountId = accountId;
        this.token = token;
        this.deviceInfo = deviceInfo;
        this.channel = channel;
    }
}
