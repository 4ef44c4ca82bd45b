/* Part of the server stand-in (a replacement for the real server, which is not part of this project): what a command
 * runs with: its params, the caller's account and token, the host name the client used, and the socket session when
 * it came over the gateway. */
package standin;

import com.bean.core.json.UMSJSONObject;

public class CommandRequest {
    public final StandInServer server;
    public final String name;
    public final UMSJSONObject params;
    /** The caller's account; null only for the commands registered without auth. */
    public final Account account;
    public final String token;
    /** Host name the client reached the server by, used in the URLs handed out. */
    public final String host;
    /** The gateway session of a long request; null over HTTP. */
    public final Session session;

    public CommandRequest(StandInServer server, String name, UMSJSONObject params, Account account, String token,
                          String host, Session session) {
        this.server = server;
        this.name = name;
        this.params = params;
        this.account = account;
        this.token = token;
        this.host = host;
        this.session = session;
    }

    /** A required, non-blank text param. */
    public String string(String key) {
        String value = params.getValueAsString(key);
        if (value == null || value.trim().isEmpty()) {
            throw new CommandException(CommandException.BAD_PARAMS, "missing param: " + key);
        }
        return value;
    }

    /** A required int param. */
    public int integer(String key) {
        string(key);
        try {
            return params.getValueAsInt(key, 0);
        } catch (RuntimeException e) {
            throw new CommandException(CommandException.BAD_PARAMS, "not a number: " + key);
        }
    }
}
