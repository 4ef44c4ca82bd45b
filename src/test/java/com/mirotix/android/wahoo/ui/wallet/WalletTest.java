/*
 * Tests cover the wallet, red packets and transfers between the app's account and Peer accounts
 * that call the server directly. createWallet signs the app in and creates its wallet through the
 * UI. Peers create theirs by command, all with the same PWD. The app side sends through chat
 * plugins and the pay dialog. The peer side fetches the newest conversation message and claims it
 * by the message's sourceId, and balances are read from server.wallet. nextScreen(from, screen)
 * and holder poll and discard what does not match, so they are safe with other screens or messages
 * in between.
 */
package com.mirotix.android.wahoo.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.object.UMSGroup;
import com.bean.core.sync.SyncObjectType;
import com.bean.pagasus.core.RedPacketTypeEnums;
import com.bean.pagasus.core.WalletRecordTypeEnums;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.RedPacketMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.RedPacketMessageSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.TransferMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.TransferMessageSendHolder;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;
import com.mirotix.android.wahoo.ui.conversation.extra.ExchangePlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.Plugin;
import com.mirotix.android.wahoo.ui.conversation.extra.RedPacketPlugin;
import com.mirotix.android.wahoo.ui.conversation.financial.GroupRedPacketSendActivity;
import com.mirotix.android.wahoo.ui.conversation.financial.RedPacketReceiveDetailActivity;
import com.mirotix.android.wahoo.ui.conversation.financial.SingleRedPacketSendActivity;
import com.mirotix.android.wahoo.ui.conversation.financial.TransferActivity;
import com.mirotix.android.wahoo.ui.conversation.financial.TransferReceiveActivity;
import com.mirotix.android.wahoo.widget.pwd.VerifyCodeEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import app.common.CommonUtils;
import app.friend.bean.WalletRecord;
import app.sync.SyncObjectKey;

/** The wallet, red packets and transfers between the app's account (A) and others (Peers). */
public class WalletTest extends AppTestBase {
    /**
     * One pay password for the app's wallet and every peer wallet, so the peer commands and pay()
     * below all use it.
     */
    static final String PWD = "135790";

    /**
     * Writes into the inner EditText of the code-style field, then runs the main looper so the
     * field's text handlers fire.
     */
    static void typePassword(View root, String password) {
        ((VerifyCodeEditText) root.findViewById(R.id.verifyPwdEditView)).getEditText().setText(password);
        ShadowLooper.idleMainLooper();
    }

    /** Types the pay password into the dialog the screen asked it with, and confirms. */
    static void pay(String password) {
        // Relies on the pay dialog being the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        typePassword(dialog.getWindow().getDecorView(), password);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    /** Signs the app in; the wallet row of the home screen's "me" tab leads to wallet creation (password twice). */
    static String createWallet(String phone) throws Exception {
        String uid = signIn(phone).pegasusUser.id;
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabMe);
        clickText(main.meMenuList, main.getString(R.string.label_wallet));
        MyWalletActivity wallet = launch(MyWalletActivity.class, nextScreen(main, MyWalletActivity.class));
        CreateWalletActivity create = launch(CreateWalletActivity.class, nextScreen(wallet, CreateWalletActivity.class));
        // Wallet creation asks for the password twice: once to enter it and once to confirm it.
        for (int i = 0; i < 2; i++) {
            typePassword(create.getWindow().getDecorView(), PWD);
            create.titleBar.textBtn.performClick();
        }
        // The flow must end back on the wallet screen, with a zero balance on the server.
        nextScreen(create, MyWalletActivity.class);
        assertEquals(0.0, server.wallet.balance(uid), 0);
        return uid;
    }

    static BaseChatActivity openChat(UMSConvType type, String directName, String fallbackName) {
        // For a direct chat the direct name is the app's own uid and the fallback name the peer's
        // uid; for a group, no direct name and the group id.
        return launch(BaseChatActivity.class, new Intent().putExtra(BaseChatActivity.EXTRA_CONV_TYPE, type.getNumber())
                .putExtra(BaseChatActivity.EXTRA_DIRECT_NAME, directName)
                .putExtra(BaseChatActivity.EXTRA_FALLBACK_NAME, fallbackName));
    }

    /** The next screen of that class started (others started before it are passed over), once there is one. */
    static Intent nextScreen(Activity from, Class<? extends Activity> screen) {
        // The one-element array lets the lambda keep the Intent it polled; each poll takes one
        // started Intent, so non-matching ones are dropped.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextScreen(from)) != null && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Taps the chat's plugin of that class (as its grid item does) and returns the screen it opens. */
    static Intent tapPlugin(BaseChatActivity chat, Class<? extends Plugin> type, Class<? extends Activity> screen) {
        // The first plugin of that class gets the click; get() throws if the chat has none.
        chat.conversationFragment.inputPanel.extension.plugins.stream().filter(type::isInstance).findFirst().get().onClick();
        return nextScreen(chat, screen);
    }

    /** A message holder of that class in the chat (scrolled to its end) that passes the test, once there is one. */
    static <H extends RecyclerView.ViewHolder> H holder(BaseChatActivity chat, Class<H> type, Predicate<H> test) {
        RecyclerView list = chat.conversationFragment.recyclerView;
        List<H> found = new ArrayList<>();
        waitFor(() -> {
            // Scrolls to the end on every poll, so the newest messages have bound holders.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Walks from the last position down; unbound positions give null, which isInstance
            // rejects, and the first passing holder ends the search.
            for (int i = list.getAdapter().getItemCount() - 1; i >= 0 && found.isEmpty(); i--) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (type.isInstance(holder) && test.test(type.cast(holder))) {
                    found.add(type.cast(holder));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    static Peer peerWithWallet(String phone) throws Exception {
        Peer peer = new Peer(phone);
        // The peer's wallet uses the same pay password so its later send commands can pay.
        peer.call("pegasus_wallet.create", new UMSJSONObject("payPassword", PWD), Boolean.class);
        return peer;
    }

    /** The newest message of a conversation as the peer fetches it. */
    static UMSJSONObject lastMessage(Peer peer, SyncObjectKey conversation) throws Exception {
        // Asks for a single item and reads the last entry of what comes back, so it holds if more
        // than one item is returned.
        UMSJSONArray items = peer.call("sync.checkout", new UMSJSONObject("folderID", conversation.toString())
                .append("limit", 1), UMSJSONObject.class).getJSONArray("items");
        return items.getJSONObject(items.size() - 1).getJSONObject("object");
    }

    static String take(Peer peer, String command, String idKey, UMSJSONObject message) throws Exception {
        // The message's sourceId attribute is the red packet or transfer id; the message id is
        // sent with it.
        String id = message.getJSONObject("attributes").getString("sourceId");
        peer.call(command, new UMSJSONObject(idKey, id).append("messageId", message.getString("objectID")), Boolean.class);
        return id;
    }

    static WalletRecord[] bills(Peer peer) throws Exception {
        // First page of up to 20 records; the tests read index 0 as the peer's newest record.
        return peer.call("pegasus_wallet.bills", new UMSJSONObject("page", 1).append("size", 20), WalletRecord[].class);
    }

    @Test
    public void createsAWalletShowsTheBalanceAndChangesThePayPasswordEnteredTwice() throws Exception {
        String a = createWallet("13811000001");
        server.wallet.credit(a, 100);
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        // The balance is shown with two decimals.
        waitFor(() -> "100.00".equals(wallet.moneyText.getText().toString()));

        wallet.titleBar.btnMenu.performClick();
        Activity settings = launch(WalletSettingsActivity.class, nextScreen(wallet, WalletSettingsActivity.class));
        click(settings, R.id.btnPayPassword);
        TransferPwdSettingActivity change = launch(TransferPwdSettingActivity.class, nextScreen(settings, TransferPwdSettingActivity.class));
        // Old password, new password, then a mismatching confirmation, which raises the
        // different-password toast.
        for (String typed : new String[]{PWD, "246802", "246800"}) {
            typePassword(change.getWindow().getDecorView(), typed);
            change.titleBar.textBtn.performClick();
        }
        waitFor(() -> change.getString(R.string.different_pwd_input).equals(toast()));
        // After the mismatch only the confirmation is typed again, so the screen stays at its
        // confirm step.
        typePassword(change.getWindow().getDecorView(), "246802");
        change.titleBar.textBtn.performClick();
        nextScreen(change, MyWalletActivity.class);
        // Changing from 246802 back to PWD succeeds only if the UI stored 246802; it also restores
        // PWD for the next call.
        assertTrue((Boolean) await(GroukSdk.getInstance().updatePayPassword("246802", PWD)));
        try {
            // Repeating the same change now fails, because 246802 is no longer the pay password.
            await(GroukSdk.getInstance().updatePayPassword("246802", PWD));
            throw new AssertionError("the old pay password still works");
        } catch (ExecutionException e) {
            assertTrue(e.getCause().getMessage().contains("wrong pay password"));
        }
    }

    @Test
    public void aRedPacketInTheChatIsOpenedOnBothSidesAndTheBillsShowIt() throws Exception {
        Peer b = peerWithWallet("13811000012");
        String a = createWallet("13811000011");
        server.wallet.credit(a, 20);
        BaseChatActivity chat = openChat(UMSConvType.DIRECT, a, b.uid);
        SingleRedPacketSendActivity send = launch(SingleRedPacketSendActivity.class, tapPlugin(chat, RedPacketPlugin.class, SingleRedPacketSendActivity.class));
        send.inputMoney.setText("5.5");
        send.inputText.setText("lucky");
        click(send, R.id.btnSend);
        pay(PWD);
        waitFor(send::isFinishing);
        // 20 credited minus the 5.5 packet leaves 14.5.
        assertEquals(14.5, server.wallet.balance(a), 0.001);
        holder(chat, RedPacketMessageSendHolder.class, h -> "lucky".equals(h.attachMsg.getText().toString()));

        SyncObjectKey conversation = SyncObjectKey.ofDirectConversation(a, b.uid);
        UMSJSONObject message = lastMessage(b, conversation);
        // The greeting travels in the message's sourceRemark attribute.
        assertEquals("lucky", message.getJSONObject("attributes").getString("sourceRemark"));
        take(b, "pegasus_red_packet.receive", "redPacketId", message);
        assertEquals(5.5, server.wallet.balance(b.uid), 0.001);
        // The peer's newest bill is the 5.5 it just took.
        assertEquals(5.5, bills(b)[0].info.getValueAsDouble("amount", 0.0), 0.001);
        // The sender's own bubble changes its state text once the only share is taken.
        holder(chat, RedPacketMessageSendHolder.class,
                h -> "已领完".equals(h.redPacketState.getText().toString()));

        // The peer sends a one-share packet of type 1 worth 2.0 back to the app's account.
        b.call("pegasus_red_packet.send", new UMSJSONObject("targetId", a).append("type", 1).append("num", 1)
                .append("amount", 2.0).append("text", "back").append("payPassword", PWD), Boolean.class);
        holder(chat, RedPacketMessageReceiveHolder.class, h -> "back".equals(h.attachMsg.getText().toString()))
                .messageContainer.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOpen).performClick();
        RedPacketReceiveDetailActivity detail = launch(RedPacketReceiveDetailActivity.class,
                nextScreen(chat, RedPacketReceiveDetailActivity.class));
        waitFor(() -> detail.tvResult.getVisibility() == View.VISIBLE);
        // The detail line is the app's own format string with one share of 2.0 out of 2.0; the
        // balance grows from 14.5 to 16.5.
        assertEquals(detail.getString(R.string.red_packet_received_count, 1, 2.0, 2.0), detail.tvResult.getText().toString());
        assertEquals(16.5, server.wallet.balance(a), 0.001);

        Activity settings = launch(WalletSettingsActivity.class);
        click(settings, R.id.btnBills);
        BillActivity bill = launch(BillActivity.class, nextScreen(settings, BillActivity.class));
        // Three records are expected; position 2 must be the 5.50 payout, shown negative with two
        // decimals.
        waitFor(() -> bill.mAdapter.getData().size() == 3);
        View row = bill.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("-5.50", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvDesc)).getText().toString().startsWith("[红包支出]"));
    }

    @Test
    public void aGroupRedPacketOfThreeSharesGoesToBAndCAndTheRestComesBack() throws Exception {
        Peer b = peerWithWallet("13811000022");
        Peer c = peerWithWallet("13811000023");
        String a = createWallet("13811000021");
        server.wallet.credit(a, 50);
        UMSGroup group = new UMSGroup();
        group.objectId = SyncObjectType.GROUP.newObjectID();
        group.name = "wallet group";
        group.memberCount = 3;
        server.sync.putObject(group);
        SyncObjectKey conversation = SyncObjectKey.ofConversationId(
                CommonUtils.buildConversationId(UMSConvType.GROUP, null, group.objectId));
        // Membership is set on the conversation folder the group chat uses, so all three accounts
        // can claim.
        server.sync.folder(conversation).members.addAll(Arrays.asList(a, b.uid, c.uid));

        BaseChatActivity chat = openChat(UMSConvType.GROUP, null, group.objectId);
        // The transfer plugin is not offered in a group chat.
        assertFalse(chat.conversationFragment.inputPanel.extension.plugins.stream().anyMatch(p -> p instanceof ExchangePlugin));
        GroupRedPacketSendActivity send = launch(GroupRedPacketSendActivity.class, tapPlugin(chat, RedPacketPlugin.class, GroupRedPacketSendActivity.class));
        // Waits for the member count to load before setting the share count.
        waitFor(() -> send.membersCount == 3);
        // Toggling the type makes the packet random-share.
        click(send, R.id.tvChangeRePacketType);
        assertEquals(RedPacketTypeEnums.GROUP_RANDOM, send.redPacketTypeEnums);
        send.inputNum.setText("3");
        send.inputAmount.setText("9");
        click(send, R.id.btnSend);
        pay(PWD);
        waitFor(send::isFinishing);
        // Three shares of 9 in total leave 50 - 9 = 41.
        assertEquals(41, server.wallet.balance(a), 0.001);

        UMSJSONObject message = lastMessage(b, conversation);
        String id = take(b, "pegasus_red_packet.receive", "redPacketId", message);
        take(c, "pegasus_red_packet.receive", "redPacketId", message);
        double shares = server.wallet.balance(b.uid) + server.wallet.balance(c.uid);
        // Both random shares are positive, and together under 9 because the third share is
        // unclaimed.
        assertTrue(server.wallet.balance(b.uid) > 0 && server.wallet.balance(c.uid) > 0 && shares < 9);
        try {
            // A second claim by the same peer is refused with an "already" message.
            take(b, "pegasus_red_packet.receive", "redPacketId", message);
            throw new AssertionError("taken twice");
        } catch (ExecutionException e) {
            assertTrue(e.getCause().getMessage().contains("already"));
        }
        UMSJSONObject detail = b.call("pegasus_red_packet.get", new UMSJSONObject("redPacketId", id), UMSJSONObject.class);
        assertEquals(2, detail.getJSONArray("receivers").size());

        // With a negative expiry the unclaimed rest is returned when the balance is read: if the
        // two shares came to 4, the balance is 41 + 5 = 46 = 50 - 4.
        server.wallet.expireMillis = -1;
        assertEquals(50 - shares, (Double) await(GroukSdk.getInstance().getBalance()), 0.001);
        // Restores a one-day expiry for the rest of the test.
        server.wallet.expireMillis = 24 * 3600 * 1000L;

        // The 6 credited covers the next packet: type 2 with 3 shares of 6.0, after which each
        // claim must give exactly 2.0.
        server.wallet.credit(c.uid, 6);
        c.call("pegasus_red_packet.send", new UMSJSONObject("targetId", group.objectId).append("type", 2)
                .append("num", 3).append("amount", 6.0).append("text", "same").append("payPassword", PWD), Boolean.class);
        double before = server.wallet.balance(b.uid);
        take(b, "pegasus_red_packet.receive", "redPacketId", lastMessage(b, conversation));
        assertEquals(2.0, server.wallet.balance(b.uid) - before, 0.001);
    }

    @Test
    public void aTransferIsReceivedAndAnotherReturned() throws Exception {
        Peer b = peerWithWallet("13811000032");
        String a = createWallet("13811000031");
        server.wallet.credit(a, 30);
        BaseChatActivity chat = openChat(UMSConvType.DIRECT, a, b.uid);
        TransferActivity send = launch(TransferActivity.class, tapPlugin(chat, ExchangePlugin.class, TransferActivity.class));
        send.inputAmount.setText("12");
        click(send, R.id.btnConfirm);
        pay(PWD);
        waitFor(send::isFinishing);
        holder(chat, TransferMessageSendHolder.class, h -> h.attachMsg.getText().toString().startsWith("12.00"));
        SyncObjectKey conversation = SyncObjectKey.ofDirectConversation(a, b.uid);
        take(b, "pegasus_transfer.receive", "transferId", lastMessage(b, conversation));
        // 30 credited minus the 12 transfer leaves 18; the peer, which started at 0, holds 12.
        assertEquals(18, server.wallet.balance(a), 0.001);
        assertEquals(12, server.wallet.balance(b.uid), 0.001);
        // The sender's bubble shows the received state once the peer has taken the transfer.
        holder(chat, TransferMessageSendHolder.class,
                h -> CommonUtils.getString(R.string.be_received).equals(h.redPacketState.getText().toString()));

        b.call("pegasus_transfer.send", new UMSJSONObject("targetId", a).append("amount", 4.0)
                .append("payPassword", PWD), Boolean.class);
        holder(chat, TransferMessageReceiveHolder.class, h -> h.attachMsg.getText().toString().startsWith("4.00"))
                .messageContainer.performClick();
        TransferReceiveActivity received = launch(TransferReceiveActivity.class, nextScreen(chat, TransferReceiveActivity.class));
        waitFor(() -> received.transferInfo != null);
        // Confirming on the receive screen takes the 4.0, raising the balance from 18 to 22.
        received.confirmBtn.performClick();
        waitFor(() -> "已收款".equals(received.tvStatus.getText().toString()));
        assertEquals(22, server.wallet.balance(a), 0.001);

        b.call("pegasus_transfer.send", new UMSJSONObject("targetId", a).append("amount", 3.0)
                .append("payPassword", PWD), Boolean.class);
        holder(chat, TransferMessageReceiveHolder.class, h -> h.attachMsg.getText().toString().startsWith("3.00"))
                .messageContainer.performClick();
        TransferReceiveActivity returned = launch(TransferReceiveActivity.class, nextScreen(chat, TransferReceiveActivity.class));
        waitFor(() -> returned.transferInfo != null);
        // The return action is a clickable span inside tvReturnTip; its first link opens a dialog
        // with the return option.
        ClickableSpan[] links = ((Spanned) returned.tvReturnTip.getText())
                .getSpans(0, returned.tvReturnTip.length(), ClickableSpan.class);
        links[0].onClick(returned.tvReturnTip);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), returned.getString(R.string.return_transfer));
        waitFor(() -> "已退还".equals(returned.tvStatus.getText().toString()));
        // The 3.0 goes back to the peer: 12 - 4 - 3 + 3 = 8, the app's balance stays 22, and the
        // peer's newest bill is a refund.
        assertEquals(8, server.wallet.balance(b.uid), 0.001);
        assertEquals(22, server.wallet.balance(a), 0.001);
        assertEquals(WalletRecordTypeEnums.REFUND, bills(b)[0].recordType);
    }

    @Test
    public void aWrongPasswordTooMuchAndNoAmountAreRefused() throws Exception {
        Peer b = new Peer("13811000042");
        String a = createWallet("13811000041");
        server.wallet.credit(a, 10);
        SingleRedPacketSendActivity send = launch(SingleRedPacketSendActivity.class,
                new Intent().putExtra("target", b.uid));
        // With no amount the send button is disabled, and clicking it opens no new dialog: the
        // latest dialog is the same object.
        send.inputMoney.setText("");
        assertFalse(send.btnSend.isEnabled());
        Dialog shown = ShadowDialog.getLatestDialog();
        click(send, R.id.btnSend);
        assertSame(shown, ShadowDialog.getLatestDialog());

        send.inputMoney.setText("3");
        click(send, R.id.btnSend);
        // A wrong pay password is refused with a toast.
        pay("000000");
        waitFor(() -> "wrong pay password".equals(toast()));
        // 10.01 is just over the 10 balance, so even the right password is refused and the balance
        // stays 10.
        send.inputMoney.setText("10.01");
        click(send, R.id.btnSend);
        pay(PWD);
        waitFor(() -> "the balance is too low".equals(toast()));
        assertEquals(10, server.wallet.balance(a), 0.001);
        // Neither refusal closes the send screen.
        assertFalse(send.isFinishing());
    }
}
