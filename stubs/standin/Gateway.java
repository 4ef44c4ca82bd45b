/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the socket
 * gateway behind the login result's umsgw:// URL. Netty with the client's own pipeline (ProtoPackageDecoder,
 * ProtoPackageEncoder, PackageCodec): HANDSHAKE -> HANDSHAKE_ACK, PING -> PONG, a HEARTBEAT every half interval,
 * REQUEST -> RESPONSE through the command registry, NOTICE app status; and the push of packages to an account. */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.UMSPackageType;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.ContentType;
import app.codec.PackageCodec;
import app.codec.ProtoPackageDecoder;
import app.codec.ProtoPackageEncoder;
import app.model.BaseModel;
import app.model.Handshake;
import app.model.HandshakeAck;
import app.model.Notice;
import app.model.ProtocolPackage;
import app.model.RequestMessage;
import app.model.ResponseMessage;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

public class Gateway {
    private final StandInServer server;
    private final Map<String, Set<Session>> online = new ConcurrentHashMap<>();
    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel serverChannel;

    public Gateway(StandInServer server) {
        this.server = server;
    }

    /** Binds the port (0 = any free one) and returns the bound port. */
    int start(int port) throws InterruptedException {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup();
        serverChannel = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new ProtoPackageDecoder(false), new ProtoPackageEncoder(), new PackageCodec(),
                                new Handler());
                    }
                }).bind(port).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
            workers.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
            boss.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
    }

    /** The online sessions of an account. */
    public List<Session> sessions(String accountId) {
        Set<Session> set = online.get(accountId);
        return set == null ? new ArrayList<>() : new ArrayList<>(set);
    }

    /** Sends the package to every online session of the account. */
    public void send(String accountId, ProtocolPackage pkg) {
        for (Session session : sessions(accountId)) {
            session.channel.writeAndFlush(pkg);
        }
    }

    /** Closes the sessions authorized with token (after logout). */
    public void close(String token) {
        for (Set<Session> set : online.values()) {
            for (Session session : set) {
                if (session.token.equals(token)) {
                    session.channel.eventLoop().execute(session.channel::close);
                }
            }
        }
    }

    private static ProtocolPackage pkg(UMSPackageType type, BaseModel body) {
        ProtocolPackage pkg = new ProtocolPackage(type);
        pkg.body = body;
        return pkg;
    }

    private class Handler extends SimpleChannelInboundHandler<ProtocolPackage> {
        private Session session;
        private ScheduledFuture<?> heartbeat;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ProtocolPackage pkg) {
            switch (pkg.type) {
                case HANDSHAKE:
                    handshake(ctx, (Handshake) pkg.body);
                    break;
                case PING:
                    ctx.writeAndFlush(new ProtocolPackage(UMSPackageType.PONG));
                    break;
                case HEARTBEAT:
                    break;
                case REQUEST:
                    request(ctx, (RequestMessage) pkg.body);
                    break;
                case NOTICE:
                    Notice notice = (Notice) pkg.body;
                    if (session != null) {
                        session.appStatus = notice.type;
                    }
                    Log.info("session %s notice %s", session == null ? "-" : session.id, notice.type);
                    break;
                default:
                    Log.info("gateway: unexpected package %s", pkg.type);
            }
        }

        private void handshake(ChannelHandlerContext ctx, Handshake handshake) {
            HandshakeAck ack = new HandshakeAck();
            ack.systemTime = System.currentTimeMillis();
            ack.serverID = "standin-" + ((InetSocketAddress) serverChannel.localAddress()).getPort();
            Account account = server.accounts.byToken(handshake.token);
            if (account == null) {
                ack.code = CommandException.UNAUTHORIZED;
                ack.message = "invalid token";
                Log.info("handshake refused: invalid token");
                ctx.writeAndFlush(pkg(UMSPackageType.HANDSHAKE_ACK, ack)).addListener(ChannelFutureListener.CLOSE);
                return;
            }
            drop();
            int interval = server.heartbeatSeconds;
            session = new Session(UUID.randomUUID().toString().replace("-", ""), account.id,
                    server.accounts.renew(handshake.token), handshake.deviceInfo, ctx.channel());
            online.computeIfAbsent(account.id, k -> ConcurrentHashMap.newKeySet()).add(session);
            ack.code = 0;
            ack.sessionID = session.id;
            ack.token = session.token;
            ack.heartBeatInterval = interval;
            ctx.writeAndFlush(pkg(UMSPackageType.HANDSHAKE_ACK, ack));
            if (interval > 0) {
                heartbeat = ctx.executor().scheduleAtFixedRate(() -> {
                    if (server.heartbeats) {
                        ctx.writeAndFlush(new ProtocolPackage(UMSPackageType.HEARTBEAT));
                    }
                }, interval * 500L, interval * 500L, TimeUnit.MILLISECONDS);
            }
            Log.info("session %s opened for account %s%s", session.id, account.id,
                    session.token.equals(handshake.token) ? "" : " (token renewed)");
        }

        private void request(ChannelHandlerContext ctx, RequestMessage request) {
            String uri = request.uri == null ? "" : request.uri;
            UMSJSONObject reply;
            if (session == null) {
                reply = new UMSJSONObject();
                reply.put("code", CommandException.UNAUTHORIZED);
                reply.put("result", "handshake first");
            } else {
                String name = uri.startsWith("/command/") ? uri.substring("/command/".length()) : uri;
                String host = server.host != null ? server.host
                        : ((InetSocketAddress) ctx.channel().localAddress()).getHostString();
                reply = server.commands.execute(name, request.body == null ? null : new UMSJSONObject(request.body), null,
                        host, session);
            }
            ResponseMessage response = new ResponseMessage();
            response.requestId = request.requestId;
            response.uri = uri;
            response.contentType = ContentType.JSON;
            response.body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            ChannelFuture sent = ctx.writeAndFlush(pkg(UMSPackageType.RESPONSE, response));
            if (session != null && !server.accounts.isValid(session.token)) {
                sent.addListener(ChannelFutureListener.CLOSE);
            }
        }

        private void drop() {
            if (heartbeat != null) {
                heartbeat.cancel(false);
            }
            if (session != null) {
                Set<Session> set = online.get(session.accountId);
                if (set != null) {
                    set.remove(session);
                }
                Log.info("session %s closed", session.id);
                session = null;
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            drop();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            Log.info("gateway: %s", cause);
            ctx.close();
        }
    }
}
