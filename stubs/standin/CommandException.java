/* Part of the server stand-in (a replacement for the real server, which is not part of this project): a command's
 * failure, answered as {"code":code,"result":message}. */
package standin;

public class CommandException extends RuntimeException {
    public static final int BAD_PARAMS = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int SERVER_ERROR = 500;
    /** sync.changes: the client's start version can't be served; it clears the folder and checks it out again. */
    public static final int SYNC_RESTART = 4001;

    public final int code;

    public CommandException(int code, String message) {
        super(message);
        this.code = code;
    }
}
