/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the commands by
 * name, "<module>.<action>"; each module class registers its own. Runs one and builds the {"code","result"} reply. */
package standin;

import com.bean.core.json.UMSJSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.model.JsonMessage;

public class CommandRegistry {
    private static final class Entry {
        final boolean needAuth;
        final Command command;

        Entry(boolean needAuth, Command command) {
            this.needAuth = needAuth;
            this.command = command;
        }
    }

    private final Map<String, Entry> commands = new ConcurrentHashMap<>();
    private final StandInServer server;

    public CommandRegistry(StandInServer server) {
        this.server = server;
    }

    /** Registers a command that needs a logged-in caller. */
    public void add(String name, Command command) {
        add(name, true, command);
    }

    public void add(String name, boolean needAuth, Command command) {
        commands.put(name, new Entry(needAuth, command));
    }

    /**
     * Runs a command and returns the reply: {"code":0,"result":...} or {"code":N,"result":"message"}. The account is
     * the session's when session is set, else the token's.
     */
    public UMSJSONObject execute(String name, UMSJSONObject params, String token, String host, Session session) {
        UMSJSONObject reply = new UMSJSONObject();
        try {
            Entry entry = commands.get(name);
            if (entry == null) {
                throw new CommandException(CommandException.NOT_FOUND, "unknown command: " + name);
            }
            Account account = session != null ? server.accounts.byId(session.accountId) : server.accounts.byToken(token);
            if (session != null) {
                token = session.token;
            }
            if (entry.needAuth && (account == null || !server.accounts.isValid(token))) {
                throw new CommandException(CommandException.UNAUTHORIZED, "not logged in");
            }
            Object result = entry.command.run(new CommandRequest(server, name, params == null ? new UMSJSONObject() : params,
                    account, token, host, session));
            reply.put("code", 0);
            reply.put("result", result instanceof JsonMessage ? ((JsonMessage) result).toJSONObject() : result);
        } catch (CommandException e) {
            Log.info("%s failed: %s %s", name, e.code, e.getMessage());
            reply.put("code", e.code);
            reply.put("result", e.getMessage());
        } catch (Exception e) {
            Log.info("%s failed: %s", name, e);
            e.printStackTrace(System.out);
            reply.put("code", CommandException.SERVER_ERROR);
            reply.put("result", String.valueOf(e.getMessage()));
        }
        return reply;
    }
}
