/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the wallet
 * ledger: wallets with a pay password and a balance (a new one holds nothing; only credit(), a test's own call, adds
 * money), red packets split among the receivers (equal or random shares) and refunded when they expire, transfers held
 * until received, returned or expired, and a bill line for each movement. Red packets and transfers travel as
 * BONUS_MSG messages in the conversation; taking a share or a transfer updates that message. */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.object.UMSGroup;
import com.bean.core.sync.SyncObjectType;
import com.bean.pagasus.core.RedPacketTypeEnums;
import com.bean.pagasus.core.StatusEnums;
import com.bean.pagasus.core.TransferStatusEnums;
import com.bean.pagasus.core.WalletRecordSourceTypeEnums;
import com.bean.pagasus.core.WalletRecordTypeEnums;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import app.friend.bean.RedPacket;
import app.friend.bean.Transfer;
import app.friend.bean.WalletRecord;

public class WalletCommands {
    /** No wallet yet (MyWalletActivity and the plugins then open wallet creation). */
    public static final int NO_WALLET = 3001;
    public static final int WRONG_PASSWORD = 3002;
    public static final int LOW_BALANCE = 3003;
    /** The red packet or transfer can't be taken: none left, taken already, not yours, expired or settled. */
    public static final int NOT_AVAILABLE = 3004;

    private static final SecureRandom random = new SecureRandom();

    private static final class Wallet {
        String payPassword;
        long cents;
        final List<WalletRecord> bills = new ArrayList<>();
    }

    private static final class Packet {
        String id, sender, target, text, messageId;
        Folder conversation;
        RedPacketTypeEnums type;
        int num;
        long cents, createTime;
        List<Long> shares;
        final List<UMSJSONObject> receivers = new ArrayList<>();
        boolean closed;
    }

    private static final class Held {
        Transfer transfer;
        String sender, receiver, messageId;
        Folder conversation;
    }

    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<String, Packet> packets = new HashMap<>();
    private final Map<String, Held> transfers = new HashMap<>();
    /** How long a red packet or a transfer waits to be taken before it goes back to the sender; tests may shorten it. */
    public volatile long expireMillis = 24 * 3600 * 1000L;
    private int lastRecordId;

    public void register(CommandRegistry registry) {
        registry.add("pegasus_wallet.create", this::create);
        registry.add("pegasus_wallet.balance", this::balance);
        registry.add("pegasus_wallet.bills", this::bills);
        registry.add("pegasus_wallet.update_password", this::updatePassword);
        registry.add("pegasus_red_packet.send", this::sendRedPacket);
        registry.add("pegasus_red_packet.get", this::redPacket);
        registry.add("pegasus_red_packet.receive", this::receiveRedPacket);
        registry.add("pegasus_transfer.send", this::sendTransfer);
        registry.add("pegasus_transfer.get", this::transfer);
        registry.add("pegasus_transfer.receive", this::receiveTransfer);
        registry.add("pegasus_transfer.return", this::returnTransfer);
    }

    /** Adds money to the account's wallet (no command does this: a test's own call). */
    public synchronized void credit(String accountId, double amount) {
        wallet(accountId).cents += cents(amount);
    }

    /** The account's balance, null while it has no wallet. */
    public synchronized Double balance(String accountId) {
        Wallet wallet = wallets.get(accountId);
        return wallet == null ? null : wallet.cents / 100.0;
    }

    /** {payPassword} -> true; the wallet starts at zero. */
    synchronized Object create(CommandRequest request) {
        String password = password(request.string("payPassword"));
        if (wallets.containsKey(request.account.id)) {
            throw new CommandException(CommandException.FORBIDDEN, "the wallet exists already");
        }
        Wallet wallet = new Wallet();
        wallet.payPassword = password;
        wallets.put(request.account.id, wallet);
        return true;
    }

    /** {} -> the balance; NO_WALLET when there is none. */
    synchronized Object balance(CommandRequest request) {
        expire(request.server);
        return wallet(request.account.id).cents / 100.0;
    }

    /** {type?, page (from 1), size} -> WalletRecord[] of that type (all without one), newest first. */
    synchronized Object bills(CommandRequest request) {
        expire(request.server);
        Wallet wallet = wallet(request.account.id);
        WalletRecordTypeEnums type = WalletRecordTypeEnums.valueOf(request.params.getValueAsInt("type", 0));
        int size = Math.max(1, request.params.getValueAsInt("size", 20));
        int skip = (Math.max(1, request.params.getValueAsInt("page", 1)) - 1) * size;
        UMSJSONArray result = new UMSJSONArray();
        for (int i = wallet.bills.size() - 1; i >= 0 && result.size() < size; i--) {
            WalletRecord record = wallet.bills.get(i);
            if ((type == null || record.recordType == type) && skip-- <= 0) {
                result.add(record.toJSONObject());
            }
        }
        return result;
    }

    /** {oldPassword, password} -> true; WRONG_PASSWORD unless oldPassword is the pay password. */
    synchronized Object updatePassword(CommandRequest request) {
        Wallet wallet = wallet(request.account.id);
        String password = password(request.string("password"));
        checkPassword(wallet, request.params.getValueAsString("oldPassword"));
        wallet.payPassword = password;
        return true;
    }

    /**
     * {targetId (a user for SINGLE, else a group), type, num, amount (the total), text, payPassword} -> true. Takes the
     * amount from the balance, splits it into num shares and posts the red packet message in the conversation.
     */
    synchronized Object sendRedPacket(CommandRequest request) {
        expire(request.server);
        Packet packet = new Packet();
        packet.type = RedPacketTypeEnums.valueOf(request.integer("type"));
        int num = packet.num = request.integer("num");
        if (packet.type == null || num < 1 || packet.type == RedPacketTypeEnums.SINGLE && num != 1) {
            throw new CommandException(CommandException.BAD_PARAMS, "bad red packet type or number");
        }
        packet.target = request.string("targetId");
        packet.conversation = conversation(request, packet.type == RedPacketTypeEnums.SINGLE, packet.target);
        packet.cents = pay(request, num);
        packet.shares = packet.type == RedPacketTypeEnums.GROUP_RANDOM ? randomShares(packet.cents, num)
                : equalShares(packet.cents, num);
        packet.id = SyncObjectType.MESSAGE.newObjectID();
        packet.sender = request.account.id;
        packet.text = request.params.getValueAsString("text");
        packet.createTime = System.currentTimeMillis();
        bill(request.server, packet.sender, WalletRecordTypeEnums.RED_PACKET, WalletRecordSourceTypeEnums.EXPEND,
                packet.cents, packet.type, packet.target);
        packets.put(packet.id, packet);
        packet.messageId = post(request, packet.conversation, UMSMessageType.BONUS_MSG, new UMSJSONObject("type", "redPacket")
                .append("sourceId", packet.id).append("sourceRemark", packet.text).append("totalNum", num)
                .append("receivers", new UMSJSONArray()));
        return true;
    }

    /** {redPacketId} -> RedPacket: sender, receivers with their shares, amounts, ENABLE while shares are left. */
    synchronized Object redPacket(CommandRequest request) {
        expire(request.server);
        Packet packet = packet(request);
        RedPacket result = new RedPacket();
        result.redPacketId = packet.id;
        result.senderInfo = person(request.server, packet.sender);
        result.receivers = new UMSJSONArray(packet.receivers);
        result.amount = packet.cents / 100.0;
        for (UMSJSONObject receiver : packet.receivers) {
            result.receivedAmount += receiver.getValueAsDouble("receiveAmount", 0.0);
        }
        result.num = packet.num;
        result.additionMsg = packet.text;
        result.state = packet.closed ? StatusEnums.UNABLE : StatusEnums.ENABLE;
        return result;
    }

    /** {redPacketId, messageId} -> true: the caller takes the next share; NOT_AVAILABLE when it can't. */
    synchronized Object receiveRedPacket(CommandRequest request) {
        expire(request.server);
        Packet packet = packet(request);
        String uid = request.account.id;
        Wallet wallet = wallet(uid);
        for (UMSJSONObject receiver : packet.receivers) {
            if (uid.equals(receiver.getValueAsString("receiverId"))) {
                throw new CommandException(NOT_AVAILABLE, "you have taken this red packet already");
            }
        }
        if (packet.closed || packet.type == RedPacketTypeEnums.SINGLE && !uid.equals(packet.target)) {
            throw new CommandException(NOT_AVAILABLE, packet.closed ? "no red packet left" : "this red packet is not for you");
        }
        long share = packet.shares.remove(0);
        packet.closed = packet.shares.isEmpty();
        wallet.cents += share;
        bill(request.server, uid, WalletRecordTypeEnums.RED_PACKET, WalletRecordSourceTypeEnums.INCOME, share,
                packet.type, packet.sender);
        UMSJSONObject me = person(request.server, uid);
        packet.receivers.add(new UMSJSONObject("receiverId", uid).append("receiverName", me.getString("name"))
                .append("avatar", me.getString("avatar")).append("receiveTime", System.currentTimeMillis())
                .append("receiveAmount", String.format("%.2f", share / 100.0)));
        UMSMessage message = (UMSMessage) request.server.sync.object(packet.messageId);
        message.getAttributes().getJSONArray("receivers").add(uid);
        packet.conversation.update(message.objectID, message);
        post(request, packet.conversation, UMSMessageType.SYSTEM, new UMSJSONObject("type", "redPacket")
                .append("visibleUsers", new UMSJSONObject("receiver",
                        new UMSJSONObject("receiverId", uid).append("receiverName", me.getString("name")))
                        .append("sender", new UMSJSONObject("senderId", packet.sender)
                                .append("senderName", person(request.server, packet.sender).getString("name")))));
        return true;
    }

    /** {targetId, amount, remark?, payPassword} -> true: the amount is held until the target receives or returns it. */
    synchronized Object sendTransfer(CommandRequest request) {
        expire(request.server);
        Held held = new Held();
        held.receiver = request.string("targetId");
        held.conversation = conversation(request, true, held.receiver);
        held.sender = request.account.id;
        Transfer transfer = held.transfer = new Transfer();
        transfer.amount = pay(request, 1) / 100.0;
        transfer.transferId = SyncObjectType.MESSAGE.newObjectID();
        transfer.username = person(request.server, held.sender).getString("name");
        transfer.transferState = TransferStatusEnums.UNCLAIMED;
        transfer.transferTime = System.currentTimeMillis();
        bill(request.server, held.sender, WalletRecordTypeEnums.TRANSFER, WalletRecordSourceTypeEnums.EXPEND,
                cents(transfer.amount), null, held.receiver);
        transfers.put(transfer.transferId, held);
        held.messageId = post(request, held.conversation, UMSMessageType.BONUS_MSG, new UMSJSONObject("type", "transfer")
                .append("sourceId", transfer.transferId).append("sourceRemark", request.params.getValueAsString("remark"))
                .append("amount", transfer.amount).append("status", transfer.transferState.getNumber())
                .append("receivers", new UMSJSONArray()));
        return true;
    }

    /** {transferId} -> Transfer (username: the sender's name), for its sender and its receiver. */
    synchronized Object transfer(CommandRequest request) {
        expire(request.server);
        return held(request, false).transfer;
    }

    /** {transferId, messageId} -> true: the receiver takes the money. */
    synchronized Object receiveTransfer(CommandRequest request) {
        expire(request.server);
        Held held = held(request, true);
        wallet(held.receiver).cents += cents(held.transfer.amount);
        bill(request.server, held.receiver, WalletRecordTypeEnums.TRANSFER, WalletRecordSourceTypeEnums.INCOME,
                cents(held.transfer.amount), null, held.sender);
        settle(request.server, held, TransferStatusEnums.RECEIVED);
        return true;
    }

    /** {transferId, messageId} -> true: the receiver sends the money back. */
    synchronized Object returnTransfer(CommandRequest request) {
        expire(request.server);
        refund(request.server, held(request, true));
        return true;
    }

    private Wallet wallet(String accountId) {
        Wallet wallet = wallets.get(accountId);
        if (wallet == null) {
            throw new CommandException(NO_WALLET, "no wallet");
        }
        return wallet;
    }

    private static String password(String password) {
        if (!password.matches("\\d{6}")) {
            throw new CommandException(CommandException.BAD_PARAMS, "the pay password is six digits");
        }
        return password;
    }

    private static void checkPassword(Wallet wallet, String password) {
        if (!wallet.payPassword.equals(password)) {
            throw new CommandException(WRONG_PASSWORD, "wrong pay password");
        }
    }

    private static long cents(double amount) {
        return Math.round(amount * 100);
    }

    /** Checks the pay password and the amount (at least a cent a share, at most the balance) and takes it. */
    private long pay(CommandRequest request, int shares) {
        Wallet wallet = wallet(request.account.id);
        checkPassword(wallet, request.params.getValueAsString("payPassword"));
        long cents = cents(request.params.getValueAsDouble("amount", 0.0));
        if (cents < shares) {
            throw new CommandException(CommandException.BAD_PARAMS, "the amount is too small");
        }
        if (cents > wallet.cents) {
            throw new CommandException(LOW_BALANCE, "the balance is too low");
        }
        wallet.cents -= cents;
        return cents;
    }

    /** The conversation of the caller with a user (direct) or a group the caller is in. */
    private static Folder conversation(CommandRequest request, boolean direct, String target) {
        return MessageCommands.conversation(request, direct ? MessageCommands.directLabel(request.account.id, target)
                : UMSConvType.GROUP.getNumber() + "_" + target);
    }

    private static List<Long> equalShares(long cents, int num) {
        List<Long> shares = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            shares.add(cents / num + (i < cents % num ? 1 : 0));
        }
        return shares;
    }

    /** num random shares of at least a cent each: the gaps between num - 1 distinct random cut points. */
    private static List<Long> randomShares(long cents, int num) {
        TreeSet<Long> cuts = new TreeSet<>();
        while (cuts.size() < num - 1) {
            cuts.add(1 + (long) (random.nextDouble() * (cents - 1)));
        }
        cuts.add(cents);
        List<Long> shares = new ArrayList<>();
        long last = 0;
        for (long cut : cuts) {
            shares.add(cut - last);
            last = cut;
        }
        return shares;
    }

    /** {name, avatar} of a user, or of a group. */
    private static UMSJSONObject person(StandInServer server, String id) {
        Account account = server.accounts.byId(id);
        if (account != null) {
            return new UMSJSONObject("name", account.profile.nickName).append("avatar", account.profile.avatar);
        }
        Object group = server.sync.object(id);
        return new UMSJSONObject("name", group instanceof UMSGroup ? ((UMSGroup) group).name : id);
    }

    private void bill(StandInServer server, String accountId, WalletRecordTypeEnums type,
                      WalletRecordSourceTypeEnums source, long cents, RedPacketTypeEnums redPacketType, String other) {
        WalletRecord record = new WalletRecord();
        record.recordId = String.valueOf(++lastRecordId);
        record.recordType = type;
        record.sourceType = source;
        record.info = new UMSJSONObject("createTime", System.currentTimeMillis()).append("amount", cents / 100.0)
                .append(source == WalletRecordSourceTypeEnums.EXPEND ? "expend" : "income", person(server, other));
        if (redPacketType != null) {
            record.info.put("redPacketType", redPacketType.getNumber());
        }
        wallets.get(accountId).bills.add(record);
    }

    private Packet packet(CommandRequest request) {
        Packet packet = packets.get(request.string("redPacketId"));
        if (packet == null || !packet.conversation.members.contains(request.account.id)) {
            throw new CommandException(CommandException.NOT_FOUND, "no such red packet");
        }
        return packet;
    }

    /** The transfer for its sender or receiver; NOT_AVAILABLE when toSettle and the caller can't settle it. */
    private Held held(CommandRequest request, boolean toSettle) {
        Held held = transfers.get(request.string("transferId"));
        String uid = request.account.id;
        if (held == null || !uid.equals(held.sender) && !uid.equals(held.receiver)) {
            throw new CommandException(CommandException.NOT_FOUND, "no such transfer");
        }
        if (toSettle && (!uid.equals(held.receiver) || held.transfer.transferState != TransferStatusEnums.UNCLAIMED)) {
            throw new CommandException(NOT_AVAILABLE, "the transfer can't be settled");
        }
        return held;
    }

    private void refund(StandInServer server, Held held) {
        wallets.get(held.sender).cents += cents(held.transfer.amount);
        bill(server, held.sender, WalletRecordTypeEnums.REFUND, WalletRecordSourceTypeEnums.INCOME,
                cents(held.transfer.amount), null, held.receiver);
        settle(server, held, TransferStatusEnums.RETURNED);
    }

    /** Marks the transfer and its message received or returned. */
    private static void settle(StandInServer server, Held held, TransferStatusEnums state) {
        held.transfer.transferState = state;
        if (state == TransferStatusEnums.RECEIVED) {
            held.transfer.receiveTime = System.currentTimeMillis();
        } else {
            held.transfer.returnTime = System.currentTimeMillis();
        }
        UMSMessage message = (UMSMessage) server.sync.object(held.messageId);
        message.getAttributes().put("status", state.getNumber());
        if (state == TransferStatusEnums.RECEIVED) {
            message.getAttributes().getJSONArray("receivers").add(held.receiver);
        }
        held.conversation.update(message.objectID, message);
    }

    /** Gives back what expired red packets have left and returns expired transfers. */
    private void expire(StandInServer server) {
        long before = System.currentTimeMillis() - expireMillis;
        for (Packet packet : packets.values()) {
            if (!packet.closed && packet.createTime < before) {
                long left = 0;
                for (long share : packet.shares) {
                    left += share;
                }
                packet.shares.clear();
                packet.closed = true;
                wallets.get(packet.sender).cents += left;
                bill(server, packet.sender, WalletRecordTypeEnums.REFUND, WalletRecordSourceTypeEnums.INCOME, left,
                        packet.type, packet.target);
            }
        }
        for (Held held : transfers.values()) {
            if (held.transfer.transferState == TransferStatusEnums.UNCLAIMED && held.transfer.transferTime < before) {
                refund(server, held);
            }
        }
    }

    /** Posts the caller's message of that type with the attributes in the conversation and returns its id. */
    private static String post(CommandRequest request, Folder conversation, UMSMessageType type, UMSJSONObject attributes) {
        UMSMessage message = new UMSMessage();
        message.messageType = type;
        message.attributes = attributes;
        return MessageCommands.post(request, conversation, message).objectID;
    }
}
