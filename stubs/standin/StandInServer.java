/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the server
 * itself: HTTP API, file host and socket gateway over one in-memory state (accounts, sync folders, files), with the
 * command modules registered. Started by main (ports from args or system properties) or in-process by start(). */
package standin;

import java.util.List;

public class StandInServer {
    public final Accounts accounts;
    public final SyncEngine sync;
    public final FileStore files;
    public final Gateway gateway;
    public final CommandRegistry commands;
    /** The feedback categories and the feedback received. */
    public final FeedbackCommands feedback = new FeedbackCommands();
    /** The app versions handed out by pegasus_app.version; a test publishes one with app.publish. */
    public final AppCommands app = new AppCommands();
    /** Moments with their likes and reviews. */
    public final MomentCommands moments = new MomentCommands(this);
    /** Each account's collections; the group module adds its sources (group files and pictures). */
    public final CollectionCommands collections = new CollectionCommands(this);
    /** Friends, friend requests and tags. */
    public final FriendCommands friends = new FriendCommands();
    /** The QR codes of users and groups, and the desktop logins waiting for a scan. */
    public final QrCodeCommands qrCodes = new QrCodeCommands();
    /** The wallet ledger; a test credits a wallet with wallet.credit. */
    public final WalletCommands wallet = new WalletCommands();
    /** Groups with their members, files, albums and robot. */
    public final GroupCommands groups = new GroupCommands(this);
    /** Push registrations, and the pushes of messages to accounts with no online session. */
    public final PushCommands push = new PushCommands(this);
    /** The calls' channels (pegasus_agora.*). */
    public final AgoraCommands agora = new AgoraCommands(this);
    private final HttpFront http;
    /** Phone of the customer-service account, handed to every login as LoginResult.staffId; null = none. */
    public volatile String staffPhone;
    /** Host name put into the URLs handed out; null = the host the client used. */
    public volatile String host;
    /** Heartbeat interval (seconds) given in HANDSHAKE_ACK; the gateway sends a HEARTBEAT every half interval. */
    public volatile int heartbeatSeconds = 30;
    /** While false the gateway sends no HEARTBEAT (a test's lost heartbeat). */
    public volatile boolean heartbeats = true;
    private int apiPort;
    private int filePort;
    private int gatewayPort;

    public StandInServer() {
        sync = new SyncEngine(this);
        accounts = new Accounts(this);
        files = new FileStore(this);
        gateway = new Gateway(this);
        commands = new CommandRegistry(this);
        http = new HttpFront(this);
        AuthCommands.register(commands);
        SyncCommands.register(commands);
        MessageCommands.register(commands);
        FileCommands.register(commands);
        UserCommands.register(commands);
        ConversationCommands.register(commands);
        feedback.register(commands);
        app.register(commands);
        friends.register(commands);
        qrCodes.register(commands);
        wallet.register(commands);
        groups.register(commands);
        moments.register(commands);
        collections.register(commands);
        push.register(commands);
        agora.register(commands);
    }

    /** A new server listening on the ports (0 = any free port). */
    public static StandInServer start(int apiPort, int filePort, int gatewayPort) throws Exception {
        return new StandInServer().listen(apiPort, filePort, gatewayPort);
    }

    /** Binds the ports (0 = any free port); the bound ones are then given by apiPort(), filePort(), gatewayPort(). */
    public StandInServer listen(int apiPort, int filePort, int gatewayPort) throws Exception {
        int[] ports = http.start(apiPort, filePort);
        this.apiPort = ports[0];
        this.filePort = ports[1];
        this.gatewayPort = gateway.start(gatewayPort);
        Log.info("server stand-in listening: API http://localhost:%s, files http://localhost:%s, gateway umsgw://localhost:%s",
                this.apiPort, this.filePort, this.gatewayPort);
        return this;
    }

    public void stop() {
        http.stop();
        gateway.stop();
        Log.info("server stand-in stopped");
    }

    public int apiPort() {
        return apiPort;
    }

    public int filePort() {
        return filePort;
    }

    public int gatewayPort() {
        return gatewayPort;
    }

    /** The log lines so far (also printed to stdout), e.g. to find a login code. */
    public static List<String> log() {
        return Log.lines();
    }

    /**
     * Args: [apiPort [filePort [gatewayPort]]], else system properties standin.apiPort, standin.filePort,
     * standin.gatewayPort; defaults 8080, 2088 (the DEV env's hosts) and 8000. standin.host fixes the host in URLs,
     * standin.heartbeat the heartbeat seconds, standin.staffPhone the customer-service account.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.host = System.getProperty("standin.host");
        server.staffPhone = System.getProperty("standin.staffPhone");
        server.heartbeatSeconds = Integer.getInteger("standin.heartbeat", server.heartbeatSeconds);
        server.listen(port(args, 0, "standin.apiPort", 8080), port(args, 1, "standin.filePort", 2088),
                port(args, 2, "standin.gatewayPort", 8000));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    private static int port(String[] args, int index, String property, int fallback) {
        return args.length > index ? Integer.parseInt(args[index]) : Integer.getInteger(property, fallback);
    }
}
