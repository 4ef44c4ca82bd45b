/* Part of the server stand-in (a replacement for the real server, which is not part of this project): accounts by id
 * and phone, the login codes (one per phone, written to the log where an SMS gateway would send them) and the tokens. */
package standin;

import com.bean.core.object.UMSUser;
import com.bean.core.sync.SyncObjectType;
import com.bean.pagasus.core.QrCodeType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Accounts {
    private static final SecureRandom random = new SecureRandom();

    private final StandInServer server;
    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    /** phone -> {code, areaCode} of the last code requested. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** token -> {accountId, issue time}. */
    private final Map<String, Object[]> tokens = new HashMap<>();
    /** A handshake with a token older than this gets a new one; tests may shorten it. */
    public volatile long tokenRenewMillis = 24 * 3600 * 1000L;
    /** The last account number given; numbers have 8 digits, fewer than a phone's, so the user search tells them apart. */
    private long lastNumber = 10000000;

    public Accounts(StandInServer server) {
        this.server = server;
    }

    /** Makes a random 6-digit code for the phone, replacing any earlier one, and logs it. */
    public synchronized String newCode(int areaCode, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(areaCode)});
        Log.info("login code for phone %s (area %s): %s", phone, areaCode, code);
        return code;
    }

    /** True when code is the last one made for phone; it is then used up. */
    public synchronized boolean useCode(String phone, String code) {
        String[] last = codes.get(phone);
        if (last == null || !last[0].equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** Area code given with the last code request of the phone, 86 when none. */
    public synchronized int codeAreaCode(String phone) {
        String[] last = codes.get(phone);
        return last == null ? 86 : Integer.parseInt(last[1]);
    }

    public synchronized Account create(int areaCode, String phone) {
        Account account = new Account(SyncObjectType.USER.newObjectID(), areaCode, phone);
        account.profile.qrCode = server.qrCodes.issue(QrCodeType.USER, account.id);
        do {
            account.profile.account = String.valueOf(++lastNumber);
        } while (byName(account.profile.account) != null);
        byId.put(account.id, account);
        byPhone.put(phone, account);
        UMSUser user = new UMSUser();
        user.objectID = account.id;
        user.username = phone;
        user.phones = phone;
        user.fullname = account.profile.nickName;
        user.teamID = "";
        user.status = UMSUser.UserStatus.ACTIVE;
        user.createTime = account.profile.createTime;
        user.updateTime = account.profile.updateTime;
        server.sync.putObject(user);
        Log.info("account %s created for phone %s", account.id, phone);
        return account;
    }

    public synchronized Account byId(String id) {
        return id == null ? null : byId.get(id);
    }

    public synchronized List<Account> all() {
        return new ArrayList<>(byId.values());
    }

    public synchronized Account byPhone(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    /** The account whose account name or email is name, or null. */
    public synchronized Account byName(String name) {
        for (Account account : byId.values()) {
            if (name != null && (name.equals(account.profile.account) || name.equals(account.profile.email))) {
                return account;
            }
        }
        return null;
    }

    /** Moves the account to the phone; false when another account has it. */
    public synchronized boolean changePhone(Account account, int areaCode, String phone) {
        Account holder = byPhone.get(phone);
        if (holder != null && holder != account) {
            return false;
        }
        byPhone.remove(account.phone);
        byPhone.put(phone, account);
        Log.info("account %s moved from phone %s to %s", account.id, account.phone, phone);
        synchronized (account.profile) {
            account.phone = phone;
            account.areaCode = areaCode;
            account.profile.phone = phone;
            account.profile.areaCode = areaCode;
        }
        syncUser(account);
        return true;
    }

    /** Brings the account's user object (what others fetch by sync) in step with its profile. */
    public void syncUser(Account account) {
        synchronized (server.sync) {
            UMSUser user = (UMSUser) server.sync.object(account.id);
            if (user != null) {
                user.fullname = account.profile.nickName;
                user.phones = account.phone;
                user.gender = UMSUser.Gender.values()[Math.max(0, Math.min(2, account.profile.gender))];
                user.updateTime = System.currentTimeMillis();
            }
        }
    }

    public synchronized void setPassword(Account account, String password) {
        account.passwordHash = hash(password);
    }

    public synchronized boolean checkPassword(Account account, String password) {
        return account.passwordHash != null && account.passwordHash.equals(hash(password));
    }

    public synchronized String newToken(Account account) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), new Object[]{account.id, System.currentTimeMillis()});
        return token.toString();
    }

    public synchronized Account byToken(String token) {
        Object[] entry = token == null ? null : tokens.get(token);
        return entry == null ? null : byId.get((String) entry[0]);
    }

    public synchronized boolean isValid(String token) {
        return byToken(token) != null;
    }

    /** The token itself while it is younger than tokenRenewMillis, else a new token that replaces it. */
    public synchronized String renew(String token) {
        Object[] entry = tokens.get(token);
        if (System.currentTimeMillis() - (Long) entry[1] < tokenRenewMillis) {
            return token;
        }
        tokens.remove(token);
        return newToken(byId.get((String) entry[0]));
    }

    public synchronized void revoke(String token) {
        tokens.remove(token);
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
