/* Part of the server stand-in (a replacement for the real server, which is not part of this project): QR codes. Each
 * user and group has one code ("chat://showUser?sec=<code>" / "showGroup") that answers its id when verified until it
 * is refreshed or expires; and the desktop logins waiting for a phone to confirm their "chat://loginPc?code=" code. */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.UMSGroup;
import com.bean.pagasus.core.QrCodeType;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class QrCodeCommands {
    private static final SecureRandom random = new SecureRandom();

    static class Code {
        QrCodeType type;
        String id;
        long expireTime;
    }

    /** How long a code is valid; tests may shorten it. */
    public volatile long validMillis = 7 * 24 * 3600 * 1000L;
    private final Map<String, Code> codes = new HashMap<>();
    /** Desktop login code -> the account that confirmed it ("" while waiting). */
    private final Map<String, String> desktopLogins = new HashMap<>();

    public void register(CommandRegistry registry) {
        registry.add("pegasus_qrcode.refresh", this::refresh);
        registry.add("pegasus_qrcode.verify", this::verify);
        registry.add("pegasus_auth.pc_login", this::pcLogin);
    }

    /** 32 hex digits: plain in a URL and valid Base64, as GroupQrCodeActivity decodes it. */
    private static String newCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            code.append(String.format("%02x", random.nextInt(256)));
        }
        return code.toString();
    }

    /** A new code for the user or group (a group's is kept in its attribute "qrCode" by whoever makes the group). */
    public synchronized String issue(QrCodeType type, String id) {
        Code code = new Code();
        code.type = type;
        code.id = id;
        code.expireTime = System.currentTimeMillis() + validMillis;
        String text = newCode();
        codes.put(text, code);
        return text;
    }

    private Code valid(String text) {
        Code code = codes.get(text);
        if (code == null) {
            throw new CommandException(CommandException.NOT_FOUND, "invalid QR code");
        }
        if (code.expireTime <= System.currentTimeMillis()) {
            throw new CommandException(CommandException.FORBIDDEN, "QR code expired");
        }
        return code;
    }

    /** {code} -> {id, type (QrCodeType number), expireTime}. */
    synchronized Object verify(CommandRequest request) {
        Code code = valid(request.string("code"));
        return new UMSJSONObject("id", code.id).append("type", code.type.getType()).append("expireTime", code.expireTime);
    }

    /**
     * {qrCode} -> {code, expireTime}: a new code in place of the given one, which stops working. A user's code is
     * refreshed by that user only, a group's by its creator; the new one goes into the user's profile, a group's into its
     * "qrCode" attribute, which reaches its members.
     */
    synchronized Object refresh(CommandRequest request) {
        Code old = codes.get(request.string("qrCode"));
        if (old == null) {
            throw new CommandException(CommandException.NOT_FOUND, "invalid QR code");
        }
        if (old.type == QrCodeType.USER && !old.id.equals(request.account.id)) {
            throw new CommandException(CommandException.FORBIDDEN, "not your QR code");
        }
        if (old.type == QrCodeType.GROUP) {
            request.server.groups.mayRefreshQrCode(request.account, old.id);
        }
        codes.remove(request.string("qrCode"));
        String text = issue(old.type, old.id);
        if (old.type == QrCodeType.USER) {
            request.account.profile.qrCode = text;
        } else if (request.server.sync.object(old.id) instanceof UMSGroup) {
            ((UMSGroup) request.server.sync.object(old.id)).attributes.put("qrCode", text);
            request.server.groups.changed(old.id);
        }
        return new UMSJSONObject("code", text).append("expireTime", codes.get(text).expireTime);
    }

    /** A desktop login waiting for its code to be scanned and confirmed; the code goes to the log. */
    public synchronized String desktopLogin() {
        String code = newCode();
        desktopLogins.put(code, "");
        Log.info("desktop login waiting: chat://loginPc?code=%s", code);
        return code;
    }

    /** The account that confirmed the desktop login's code, null while it waits. */
    public synchronized String desktopAccount(String code) {
        String account = desktopLogins.get(code);
        return account == null || account.isEmpty() ? null : account;
    }

    /** {code} -> true: the caller confirms the waiting desktop login of the code (once). */
    synchronized Object pcLogin(CommandRequest request) {
        if (!"".equals(desktopLogins.get(request.string("code")))) {
            throw new CommandException(CommandException.NOT_FOUND, "no desktop login waiting for this code");
        }
        desktopLogins.put(request.string("code"), request.account.id);
        Log.info("desktop login %s confirmed by %s", request.string("code"), request.account.id);
        return true;
    }
}
