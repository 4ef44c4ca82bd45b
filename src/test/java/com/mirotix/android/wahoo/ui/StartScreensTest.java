/*
 * Tests of the start of the app: the splash routes to login or to the unlock screen, logins by SMS
 * code and by account name and password, the terms link, and the main screen's chat list and
 * contacts. afterSplash and opened read the intents an activity started through nextScreen; opened
 * consumes intents of other classes as it passes them. Server state such as messages, passwords
 * and friendships is written straight into server, and waitFor polls until the app's screens show
 * it.
 */
package com.mirotix.android.wahoo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.sync.SyncObjectType;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.ConversationViewHolder;
import com.mirotix.android.wahoo.ui.login.LoginActivity;
import com.mirotix.android.wahoo.ui.login.LoginByTTActivity;
import com.mirotix.android.wahoo.ui.setting.WebActivity;
import com.mirotix.android.wahoo.ui.setting.safety.UnlockActivity;
import com.mirotix.android.wahoo.utils.SpUtils;
import com.mirotix.android.wahoo.widget.SlideBar;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.sync.SyncObjectKey;
import standin.Folder;
import standin.FriendCommands;

/** The start: splash, login, unlock and the main screen with its chat list and contacts. */
public class StartScreensTest extends AppTestBase {

    /** The splash's two seconds pass; the screen it opens. */
    private static Intent afterSplash() {
        LandingActivity splash = launch(LandingActivity.class);
        // The splash opens its next screen after two seconds, so the looper's clock is moved that
        // far before the started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return nextScreen(splash);
    }

    /** The first screen of that class the activity opened since the last look, or null. */
    private static Intent opened(Activity from, Class<? extends Activity> screen) {
        // Intents before the match are consumed and lost; those after it stay queued for the next
        // look.
        for (Intent next; (next = nextScreen(from)) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void codeLoginFromTheSplashOpensTheChatList() {
        Intent next = afterSplash();
        // With no account signed in, the splash goes to login.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = launch(LoginActivity.class, next);
        String phone = "13805000001";
        login.etPhoneNum.setText(phone);
        click(login, R.id.btnGetCode);
        // Waiting for the success toast makes sure a code has been sent and logged for this phone.
        waitFor(() -> login.getString(R.string.code_send_success).equals(toast()));

        // The wrong code is picked to differ from the logged one: if the log holds "000000",
        // "111111" is used, and otherwise "000000".
        login.etInputCode.setText("000000".equals(codeFromLog(phone)) ? "111111" : "000000");
        click(login, R.id.btnLogin);
        waitFor(() -> login.getString(R.string.g_check_code_fail).equals(toast()));
        // A failed check shows its toast, opens no main screen and keeps the login screen.
        assertNull(opened(login, MainActivity.class));
        assertFalse(login.isFinishing());

        login.etInputCode.setText(codeFromLog(phone));
        click(login, R.id.btnLogin);
        Intent[] main = new Intent[1];
        // The intent is caught inside the polled lambda through the one-element array, so it can
        // be launched afterwards.
        waitFor(() -> (main[0] = opened(login, MainActivity.class)) != null);
        MainActivity home = launch(MainActivity.class, main[0]);
        assertTrue(home.chatListFragment.isVisible());
    }

    @Test
    public void theAccountNameAndItsPasswordLogIn() throws Exception {
        Peer peer = new Peer("13805000007");
        // The Peer sets its own account name; the password is written on the server directly.
        peer.call("pegasus_user.update", new UMSJSONObject("account", "zoe_07"), Boolean.class);
        server.accounts.setPassword(server.accounts.byId(peer.uid), "pass-word");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btnLoginByTT);
        LoginByTTActivity byName = launch(LoginByTTActivity.class, opened(login, LoginByTTActivity.class));
        byName.etAccount.setText("zoe_07");
        byName.etPassword.setText("pass-word");
        click(byName, R.id.btnLogin);
        waitFor(() -> opened(byName, MainActivity.class) != null);
        // The app is signed in as the Peer's account.
        assertEquals(peer.uid, GroukSdk.getInstance().currentUid());
    }

    @Test
    public void theTermsLinkOpensTheTermsPage() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        ((Spanned) login.tvPolicy.getText()).getSpans(0, login.tvPolicy.length(), ClickableSpan.class)[0].onClick(login.tvPolicy);
        WebActivity web = launch(WebActivity.class, opened(login, WebActivity.class));
        assertEquals(login.getString(R.string.text_terms), web.titleBar.tvTitle.getText().toString());
        // The page the WebView last loaded is fetched and read as UTF-8, and must hold the terms
        // heading.
        try (InputStream page = new URL(Shadows.shadowOf(web.webView).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Terms of Service</h1>"));
        }
    }

    @Test
    public void aLockerPasswordStandsBeforeTheMainScreen() throws Exception {
        signIn("13805000002");
        // With a locker password saved after sign-in, the splash goes to the unlock screen instead
        // of the main one.
        SpUtils.setLocker("123456");
        Intent next = afterSplash();
        assertEquals(UnlockActivity.class.getName(), next.getComponent().getClassName());
        UnlockActivity unlock = launch(UnlockActivity.class, next);
        // Setting the text alone makes the screen check it, with no button pressed; a wrong code
        // shows an error toast and the screen stays.
        unlock.etPassword.setText("654321");
        assertEquals(unlock.getString(R.string.error_input), toast());
        assertNull(opened(unlock, MainActivity.class));
        assertFalse(unlock.isFinishing());

        unlock.etPassword.setText("123456");
        // The right code opens the main screen and finishes the unlock screen.
        assertNotNull(opened(unlock, MainActivity.class));
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void aConversationShowsItsUnreadCountUntilMarkedReadAndSticksOnTop() throws Exception {
        String uid = signIn("13805000003").pegasusUser.id;
        Peer peer = new Peer("13805000004");
        MainActivity main = launch(MainActivity.class);
        // The folder is keyed by the Peer then the account, both are added as members, and each
        // message is added from the Peer to the account, so the app gets them through sync.
        SyncObjectKey conversation = SyncObjectKey.ofDirectConversation(peer.uid, uid);
        Folder folder = server.sync.folder(conversation);
        folder.members.add(uid);
        folder.members.add(peer.uid);
        for (String text : new String[]{"hello", "are you there?"}) {
            UMSMessage message = new UMSMessage(SyncObjectType.MESSAGE.newObjectID(), peer.uid, uid,
                    UMSConvType.DIRECT, UMSMessageType.NORMAL);
            message.text = text;
            folder.add(message.objectID, null, message);
        }
        RecyclerView list = main.chatListFragment.conversationList;
        // The row is ready when it shows the Peer's nickname, an unread count of 2 and the last
        // message.
        waitFor(() -> texts(list).containsAll(Arrays.asList(peer.login.pegasusUser.nickName, "2", "are you there?")));
        ConversationViewHolder row = (ConversationViewHolder) list.findViewHolderForAdapterPosition(0);

        row.itemView.performLongClick();
        // A long press shows the row's menu as a dialog; marking read clears the count and sets
        // read to 1 on the server's conversation-list entry.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.g_mark_read));
        waitFor(() -> !texts(list).contains("2"));
        Folder conversations = server.sync.find(SyncObjectKey.ofConvList(uid));
        assertEquals(1, conversations.item(conversation.toString()).attributes.getValueAsInt("read", -1));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.g_stick_top));
        // Sticking on top shows in the adapter's first item and as stick_on_top on the server
        // entry.
        waitFor(() -> main.chatListFragment.conversationAdapter.getItem(0).isStick());
        assertTrue(conversations.item(conversation.toString()).attributes.getValueAsBoolean("stick_on_top"));
    }

    @Test
    public void aFriendShowsInTheContactsUnderItsLetter() throws Exception {
        String uid = signIn("13805000005").pegasusUser.id;
        Peer peer = new Peer("13805000006");
        // The nickname is set before the friendship is made, so the contact is listed under Z.
        server.accounts.byId(peer.uid).profile.nickName = "Zoe";
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabContact);
        FriendCommands.makeFriends(server, server.accounts.byId(uid), server.accounts.byId(peer.uid));
        RecyclerView list = main.contactFragment.contactList;
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        SlideBar letters = main.contactFragment.slideBar;
        // The touch lands at the centre of the 27th of 28 equal bands of the bar's height, after
        // which the list must show the contact.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, letters.getHeight() * 26.5f / 28, 0));
        waitFor(() -> texts(list).contains("Zoe"));
        List<String> texts = texts(list);
        // The row just above the contact is its letter header.
        assertEquals("Z", texts.get(texts.indexOf("Zoe") - 1));
    }
}
