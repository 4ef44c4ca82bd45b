/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the account
 * commands: auth.code, auth.login (by code or password), pegasus_auth.logout. */
package standin;

import app.friend.model.LoginResult;

public class AuthCommands {
    public static void register(CommandRegistry registry) {
        registry.add("auth.code", false, AuthCommands::code);
        registry.add("auth.login", false, AuthCommands::login);
        registry.add("pegasus_auth.logout", AuthCommands::logout);
    }

    /** {areaCode, phone} -> true; the code goes to the log. */
    static Object code(CommandRequest request) {
        request.server.accounts.newCode(request.params.getValueAsInt("areaCode", 86), request.string("phone"));
        return true;
    }

    /**
     * {phone, token, tokenType:"code"|"password", protocol, udid} -> LoginResult. The first code login of a phone
     * makes its account; a password login gives the phone, the account name or the email as phone.
     */
    static Object login(CommandRequest request) {
        Accounts accounts = request.server.accounts;
        String phone = request.string("phone");
        String secret = request.string("token");
        String tokenType = request.string("tokenType");
        Account account = accounts.byPhone(phone);
        boolean isNew = false;
        if ("code".equals(tokenType)) {
            int areaCode = request.params.getValueAsInt("areaCode", accounts.codeAreaCode(phone));
            if (!accounts.useCode(phone, secret)) {
                throw new CommandException(CommandException.UNAUTHORIZED, "wrong code");
            }
            if (account == null) {
                account = accounts.create(areaCode, phone);
                isNew = true;
            }
        } else if ("password".equals(tokenType)) {
            account = account != null ? account : accounts.byName(phone);
            if (account == null || !accounts.checkPassword(account, secret)) {
                throw new CommandException(CommandException.UNAUTHORIZED, "wrong phone or password");
            }
        } else {
            throw new CommandException(CommandException.BAD_PARAMS, "unknown tokenType: " + tokenType);
        }
        account.profile.lastLoginTime = System.currentTimeMillis();
        LoginResult result = new LoginResult();
        result.pegasusUser = account.profile;
        result.userSetting = account.pushSetting;
        result.token = accounts.newToken(account);
        String host = request.host.contains(":") ? "[" + request.host + "]" : request.host;
        result.url = "umsgw://" + host + ":" + request.server.gatewayPort();
        result.isNewUser = isNew;
        result.hasSetPassword = account.hasPassword();
        result.talkNum = 0L;
        Account staff = accounts.byPhone(request.server.staffPhone);
        result.staffId = staff == null ? null : staff.id;
        Log.info("login of %s by %s (protocol %s, udid %s)", account.id, tokenType,
                request.params.getValueAsString("protocol"), request.params.getValueAsString("udid"));
        return result;
    }

    /** {} -> true; the token ends and its socket sessions close. */
    static Object logout(CommandRequest request) {
        request.server.accounts.revoke(request.token);
        if (request.session == null) {
            request.server.gateway.close(request.token);
        }
        Log.info("logout of %s", request.account.id);
        return true;
    }
}
