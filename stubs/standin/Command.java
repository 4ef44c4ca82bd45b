/* Part of the server stand-in (a replacement for the real server, which is not part of this project): one command,
 * "<module>.<action>", run for an HTTP POST /command/<name> or a REQUEST package on the socket. */
package standin;

public interface Command {
    /**
     * Returns the "result" value: Boolean, Number, String, UMSJSONObject, UMSJSONArray or a JsonMessage (written
     * through toJSONObject); throws CommandException for an error reply.
     */
    Object run(CommandRequest request) throws Exception;
}
