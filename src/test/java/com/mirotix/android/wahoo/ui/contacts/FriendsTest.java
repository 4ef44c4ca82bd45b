/*
 * Drives the friend and contact screens under Robolectric against the test server from
 * AppTestBase, while Peer accounts act as other users through server calls. The helpers lay out a
 * RecyclerView so its rows exist before a click, find a friend's row among the contacts tab's
 * adapter beans, and move between screens by launching the intent the previous screen started.
 * Each test signs in with its own phone number and gives its peers distinct numbers, so tests
 * share no accounts. Results are checked on both sides: the UI, and server state read through
 * FriendCommands, sync.checkout and pegasus_* calls. Many checks poll with waitFor because syncing
 * settles asynchronously on the main looper.
 */
package com.mirotix.android.wahoo.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.AllowMomentEnums;
import com.bean.pagasus.core.FriendStateEnums;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.adapter.contact.ExpandableContactAdapter;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;
import com.mirotix.android.wahoo.ui.dialog.CenterConfirmDialog;
import com.mirotix.android.wahoo.ui.dialog.FriendApplyMessageInputDialog;
import com.mirotix.android.wahoo.ui.dialog.FriendRemarkSettingDialog;
import com.mirotix.android.wahoo.ui.search.FriendSearchActivity;
import com.mirotix.android.wahoo.ui.search.RealSearchActivity;
import com.mirotix.android.wahoo.ui.tag.AllTagsActivity;
import com.mirotix.android.wahoo.ui.tag.TagEditActivity;
import com.mirotix.android.wahoo.widget.TagEditView;
import com.mirotix.android.wahoo.widget.TagView;
import com.mirotix.android.wahoo.widget.Titlebar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import app.friend.bean.UserProfile;
import app.friend.model.FriendInfo;
import app.sync.SyncObjectKey;
import standin.FriendCommands;

/** Finding people, friend requests both ways, and the contact lists they fill. */
public class FriendsTest extends AppTestBase {

    /** The laid-out row at position. */
    static View row(RecyclerView list, int position) {
        // A list never attached to a real window has no children until measured and laid out. This
        // measures it at exactly 1080 pixels wide and at most 5000 pixels tall; without it,
        // findViewHolderForAdapterPosition returns null for every position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        // Only rows that fit in the measured height get bound. A position lying beyond the
        // 5000-pixel budget has no holder, so the dereference below throws NullPointerException,
        // as it also does for a position past the adapter's count.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the row, then idles the main looper so work the click posted, such as starting an
     * activity or showing a dialog, runs before the caller checks the next screen.
     */
    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void befriend(String uid, Peer peer) {
        // Makes the two accounts friends directly on the server, skipping the request flow; uid is
        // looked up as an account id, and the peer supplies its own uid.
        FriendCommands.makeFriends(server, server.accounts.byId(uid), server.accounts.byId(peer.uid));
    }

    /** The position of uid's row in the contacts tab, -1 when not listed. */
    static int position(MainActivity main, String uid) {
        // The beans mix group headers with friend rows, and only ChildBean entries carry a friend,
        // so the index returned is an adapter position that row() can use.
        List<ExpandableContactAdapter.BaseBean> beans = main.contactFragment.adapter.getBeans();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) instanceof ExpandableContactAdapter.ChildBean
                    && ((ExpandableContactAdapter.ChildBean) beans.get(i)).getFriend().uid.equals(uid)) {
                return i;
            }
        }
        // Also returned while the adapter is still empty before its first sync, which is why
        // callers poll listed() rather than assert it once.
        return -1;
    }

    static boolean listed(MainActivity main, String uid) {
        return position(main, uid) >= 0;
    }

    /**
     * Passes when the call throws any Exception. An Error such as AssertionError is not caught, so
     * it propagates instead of counting as the expected failure, and a normal return reaches
     * fail().
     */
    public static void assertFails(Callable<?> call) {
        try {
            call.call();
        } catch (Exception e) {
            return;
        }
        fail("no error");
    }

    static void type(RealSearchActivity search, String text) {
        search.inputKeywords.setText(text);
        // Advances the main looper clock by 50 ms so work the text change posted with a short
        // delay can run; the search may still be in flight afterwards, which is why callers wait
        // on search.searching.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void findsSomeoneByPhoneAndBecomesFriendsWhenTheyAccept() throws Exception {
        // a is the account the app is signed in as; b acts only through its own server calls.
        String a = signIn("13808000001").pegasusUser.id;
        Peer b = new Peer("13808000002");

        FriendSearchActivity start = launch(FriendSearchActivity.class);
        // The start screen must show the localized my_account label, a colon, a space and exactly
        // eight digits.
        assertTrue(start.tvMyAccount.getText().toString().matches(start.getString(R.string.my_account) + ": \\d{8}"));
        click(start, R.id.searchBtn);
        RealSearchActivity search = launch(RealSearchActivity.class, nextScreen(start));
        // A number with no account must finish with an adapter of zero items, not a missing
        // adapter, once searching clears.
        type(search, "13808000099");
        waitFor(() -> !search.searching && search.adapter != null);
        assertEquals(0, search.adapter.getItemCount());

        type(search, "13808000002");
        waitFor(() -> !search.searching && search.adapter != null && search.adapter.getItemCount() == 1);
        clickRow(search.searchResultRecyclerView, 0);
        Intent profile = nextScreen(search);
        assertEquals(b.uid, profile.getStringExtra("uid"));
        UserInfoActivity info = launch(UserInfoActivity.class, profile);
        waitFor(() -> info.user != null);
        // For someone who is not yet a friend, the profile's confirm button offers to add them.
        assertEquals(info.getString(R.string.add_to_contacts), info.btnConfirm.getText().toString());
        info.btnConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the message dialog is found by its fragment tag "apply".
        FriendApplyMessageInputDialog dialog = (FriendApplyMessageInputDialog) info.getSupportFragmentManager().findFragmentByTag("apply");
        dialog.messageView.setText("hello from A");
        dialog.btnSend.performClick();
        // A successful send closes the profile screen and shows the success toast.
        waitFor(info::isFinishing);
        assertEquals(info.getString(R.string.friend_aplly_send_success), toast());

        // B finds the request in its conversation with the friend-request robot and accepts it
        UMSJSONArray items = b.call("sync.checkout", new UMSJSONObject("folderID",
                SyncObjectKey.ofDirectConversation("h34", b.uid).toString()), UMSJSONObject.class).getJSONArray("items");
        // The request is the first item in that folder; its object ID is what pegasus_friend.agree
        // takes below.
        UMSJSONObject message = items.getJSONObject(0).getJSONObject("object");
        UMSJSONObject request = message.getJSONObject("attributes").getJSONObject("friendRequest");
        assertEquals(a, request.getString("fromUid"));
        // additionalMessage is an array, so several requests between the same pair can carry
        // several messages.
        assertEquals("hello from A", request.getJSONArray("additionalMessage").getValueAsString(0));
        assertEquals("WAITING", request.getString("status"));

        // The contacts tab is opened before B agrees, so the test checks that a list already on
        // screen picks up the new friend through sync.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabContact);
        assertTrue(b.call("pegasus_friend.agree", new UMSJSONObject("applyMessageId", message.getString("objectID")), Boolean.class));

        waitFor(() -> listed(main, b.uid));
        FriendInfo[] ofB = b.call("pegasus_friend.list", new UMSJSONObject(), FriendInfo[].class);
        // The friendship is recorded on both sides: B's own list now starts with A.
        assertEquals(a, ofB[0].uid);
    }

    @Test
    public void acceptsARequestFromTheRequestList() throws Exception {
        String a = signIn("13808000011").pegasusUser.id;
        Peer c = new Peer("13808000012");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabContact);
        // The badge view is taken from row 0 before any request arrives, and that same view object
        // is watched below; this relies on row 0 holding badgeFriendApplyCounts and keeping the
        // same view.
        TextView badge = row(main.contactFragment.contactList, 0).findViewById(R.id.badgeFriendApplyCounts);
        // Two requests from the same peer: the request list collapses them into one row showing
        // the latest message, while the profile shows both messages joined by a newline, in the
        // order sent.
        c.call("pegasus_friend.apply", new UMSJSONObject("uid", a).append("message", "hi"), UMSJSONObject.class);
        c.call("pegasus_friend.apply", new UMSJSONObject("uid", a).append("message", "it's C"), UMSJSONObject.class);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        row(main.contactFragment.contactList, 0).findViewById(R.id.myFriends).performClick();
        FriendApplyListActivity requests = launch(FriendApplyListActivity.class, nextScreen(main));
        // one row, which shows the latest request's message once that is read
        waitFor(() -> requests.adapter.getItemCount() == 1 && "it's C".equals(
                ((TextView) row(requests.applyList, 0).findViewById(R.id.attachMessage)).getText().toString()));
        // Opening the request list clears the badge on the contacts tab.
        waitFor(() -> badge.getVisibility() == View.GONE);
        clickRow(requests.applyList, 0);
        UserInfoActivity info = launch(UserInfoActivity.class, nextScreen(requests));
        waitFor(() -> info.user != null);
        // When the viewed user has a pending request to us, the confirm button offers to agree
        // instead of to add.
        assertEquals(info.getString(R.string.agree_friend_apply), info.btnConfirm.getText().toString());
        assertEquals("hi\nit's C", info.tvApplyMessage.getText().toString());
        info.btnConfirm.performClick();
        // Agreeing first asks for a remark and tag in a dialog; the friendship is made when that
        // dialog is sent.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FriendRemarkSettingDialog);
        FriendRemarkSettingDialog remark = (FriendRemarkSettingDialog) ShadowDialog.getLatestDialog();
        remark.remarkView.setText("Charlie");
        remark.tagView.setText("school");
        remark.btnSend.performClick();
        waitFor(() -> !remark.isShowing());

        // The remark lives on A's side of the relation on the server.
        assertEquals("Charlie", FriendCommands.relation(server, a, c.uid).getString("remark"));
        // the row may show before the sync brings the remark
        waitFor(() -> listed(main, c.uid) && "Charlie".equals(Friend.searchOneById(c.uid).getDisplayName()));
        assertEquals(a, c.call("pegasus_friend.list", new UMSJSONObject(), FriendInfo[].class)[0].uid);
        UMSJSONObject ofC = c.call("pegasus_user.get", new UMSJSONObject("uid", a), UMSJSONObject.class);
        // C sees A with friendState 0 once the request has been agreed.
        assertEquals(0, ofC.getInt("friendState"));
    }

    /**
     * Opens the title bar menu and clicks its item-th row. As the test below uses them, 0 opens
     * the remark screen, 1 tags, 3 moment rights, 4 blacklists, 5 shares the card and 6 deletes.
     */
    static void menu(UserInfoActivity info, int item) {
        info.titleBar.btnMenu.performClick();
        clickRow(info.bottomDialog.recyclerView, item);
    }

    @Test
    public void setsRemarkTagsStarBlacklistAndMomentRightsSharesTheCardAndDeletes() throws Exception {
        String a = signIn("13808000021").pegasusUser.id;
        Peer b = new Peer("13808000022");
        Peer c = new Peer("13808000023");
        befriend(a, b);
        befriend(a, c);
        UserInfoActivity info = launch(UserInfoActivity.class, new Intent().putExtra("uid", b.uid));
        // Waits for both the loaded profile and the local Friend record, which sync writes
        // separately.
        waitFor(() -> info.user != null && Friend.searchOneById(b.uid) != null);
        Supplier<UMSJSONObject> relation = () -> FriendCommands.relation(server, a, b.uid);

        menu(info, 0);
        RemarkNameSettingActivity remark = launch(RemarkNameSettingActivity.class, nextScreen(info));
        remark.tagEditView.setText("Bobby");
        remark.titleBar.textBtn.performClick();
        waitFor(remark::isFinishing);
        assertEquals("Bobby", relation.get().getString("remark"));
        // The new remark shows on the open profile without reopening it.
        assertEquals("Bobby", info.tvRemark.getText().toString());

        menu(info, 1);
        TagsAddActivity tags = launch(TagsAddActivity.class, nextScreen(info));
        // The first child of the tag layout is the text input; the done action turns the typed
        // text into a tag before publishing.
        TagEditView input = (TagEditView) tags.flowTagsLayout.getChildAt(0);
        input.setText("work");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tags.btnPub.performClick();
        waitFor(tags::isFinishing);
        assertEquals("work", ((TagView) info.tvTags.getChildAt(0)).getContent());
        // Besides the profile screen, the tag is checked on the profile fetched through GroukSdk,
        // under pegasusNewTags.
        UMSJSONObject profile = await(GroukSdk.getInstance().getUserInfoById(b.uid).map(UserProfile::toJSONObject));
        assertEquals("work", profile.getJSONArray("pegasusNewTags").getValueAsString(0));
        menu(info, 1);
        TagsAddActivity again = launch(TagsAddActivity.class, nextScreen(info));
        // A second tags screen lists the tag created before, and only that one.
        waitFor(() -> again.allTagsView.getChildCount() == 1);
        assertEquals("work", ((TagView) again.allTagsView.getChildAt(0)).getContent());

        info.imgStarMark.performClick();
        waitFor(() -> relation.get().getInt("state") == FriendStateEnums.FOCUS.getState());
        // Blacklisting replaces the star: the relation holds a single state, FOCUS before and
        // IGNORE after.
        menu(info, 4);
        waitFor(() -> info.imgBlackListMark.getVisibility() == View.VISIBLE);
        assertEquals(FriendStateEnums.IGNORE.getState(), relation.get().getInt("state"));
        assertEquals(info.getString(R.string.blacklist_added), toast());
        // Opening the main screen and waiting until its contacts adapter has finished syncing
        // brings the blacklisted friend into the local blacklist query.
        ExpandableContactAdapter contacts = launch(MainActivity.class).contactFragment.adapter;
        waitFor(() -> contacts.getHasInit() && !contacts.isSyncing());
        assertEquals(b.uid, Friend.searchBlackList().get(0).uid);

        menu(info, 3);
        MomentAboutSettingActivity moments = launch(MomentAboutSettingActivity.class, nextScreen(info));
        // The switch is marked pressed before the click, as a touch would leave it.
        moments.switchForbidIt.setPressed(true);
        moments.switchForbidIt.performClick();
        moments.titlebar.textBtn.performClick();
        waitFor(moments::isFinishing);
        assertEquals(AllowMomentEnums.NOT_ALLOW_VISIT_MOMENT.getNumber(), relation.get().getInt("allowMomentSet"));

        menu(info, 5);
        // Stands in for the contact picker: the chosen uid, c, is handed back to the profile
        // screen as the picker's result.
        shadowOf(info).receiveResult(nextScreen(info), Activity.RESULT_OK, new Intent().putExtra("uid", c.uid));
        waitFor(() -> info.getString(R.string.id_card_send_success).equals(toast()));
        UMSJSONArray items = c.call("sync.checkout", new UMSJSONObject("folderID",
                SyncObjectKey.ofDirectConversation(a, c.uid).toString()), UMSJSONObject.class).getJSONArray("items");
        // The card reaches C in its direct conversation with A as a message whose shareUser
        // attribute names B.
        assertEquals(b.uid, items.getJSONObject(0).getJSONObject("object").getJSONObject("attributes")
                .getJSONObject("shareUser").getString("id"));

        // Deleting asks for confirmation first; afterwards the relation is gone in both directions
        // and locally.
        menu(info, 6);
        ((CenterConfirmDialog) ShadowDialog.getLatestDialog()).btnConfirm.performClick();
        waitFor(() -> Friend.searchOneById(b.uid) == null);
        assertNull(relation.get());
        assertNull(FriendCommands.relation(server, b.uid, a));
    }

    @Test
    public void makesATagOfFriendsAndRenamesItAndOpensTheFileHelper() throws Exception {
        String a = signIn("13808000041").pegasusUser.id;
        Peer b = new Peer("13808000042");
        befriend(a, b);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabContact);
        // The signed-in account appears in its own contacts list; that row is used below for the
        // file helper.
        waitFor(() -> listed(main, b.uid) && listed(main, a));

        // Row 0 is the header with the entry to all tags.
        row(main.contactFragment.contactList, 0).findViewById(R.id.allTags).performClick();
        AllTagsActivity all = launch(AllTagsActivity.class, nextScreen(main));
        RecyclerView tags = all.findViewById(R.id.recyclerView);
        ((Titlebar) all.findViewById(R.id.titleBar)).btnMenu.performClick();
        TagEditActivity edit = launch(TagEditActivity.class, nextScreen(all));
        edit.tagName.setText("family");
        // The member cell at itemCount - 2 starts the member picker, whose result is supplied
        // below with b's uid alone.
        clickRow(edit.findViewById(R.id.members), edit.adapter.getItemCount() - 2);
        shadowOf(edit).receiveResult(nextScreen(edit), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("uids", new ArrayList<>(Collections.singletonList(b.uid))));
        ((Titlebar) edit.findViewById(R.id.titleBar)).textBtn.performClick();
        waitFor(() -> all.adapter.getItemCount() == 1);
        // A tag row shows its name followed by its member count in parentheses.
        assertEquals("family(1)", ((TextView) row(tags, 0).findViewById(R.id.textView)).getText().toString());

        clickRow(tags, 0);
        TagEditActivity again = launch(TagEditActivity.class, nextScreen(all));
        // Reopening the tag shows exactly the members saved before.
        assertEquals(Collections.singleton(b.uid), again.adapter.getMembersIds());
        again.tagName.setText("kin");
        ((Titlebar) again.findViewById(R.id.titleBar)).textBtn.performClick();
        // Renaming keeps a single tag rather than adding a second one.
        waitFor(() -> all.adapter.getItemCount() == 1 && "kin".equals(all.adapter.getDatas().get(0).tagContent));

        // The account's own row leads to the file helper, whose send action opens a chat with the
        // account itself as both direct and fallback name.
        row(main.contactFragment.contactList, position(main, a)).findViewById(R.id.myCustomServices).performClick();
        FileHelperActivity helper = launch(FileHelperActivity.class, nextScreen(main));
        click(helper, R.id.layoutSendMsg);
        Intent chat = nextScreen(helper);
        assertEquals(a, chat.getStringExtra(BaseChatActivity.EXTRA_DIRECT_NAME));
        assertEquals(a, chat.getStringExtra(BaseChatActivity.EXTRA_FALLBACK_NAME));
    }

    /** The phone book the suggestions screen reads: name and number rows. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so tests add rows before the provider is set up; every query gets this same
         * cursor whatever its uri, projection, selection or order.
         */
        static final MatrixCursor rows = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // The app only reads the phone book, so type, insert, delete and update do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void suggestsPhoneBookEntriesWithAccountsAndAddsOne() throws Exception {
        String a = signIn("13808000051").pegasusUser.id;
        Peer b = new Peer("13808000052");
        Peer d = new Peer("13808000053");
        befriend(a, b);
        // Numbers come in mixed formats (country code, dashes, spaces) and must still match
        // accounts; the third number has no account.
        PhoneBook.rows.addRow(new Object[]{"Bob", "+86 138-0800-0052"});
        PhoneBook.rows.addRow(new Object[]{"Dan", "138 0800 0053"});
        PhoneBook.rows.addRow(new Object[]{"Nobody", "13808000059"});
        // Registered under the contacts authority so the app's contact queries reach PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        FriendSearchActivity start = launch(FriendSearchActivity.class);
        click(start, R.id.btnSearchContact);
        ContactsSuggestsActivity suggests = launch(ContactsSuggestsActivity.class, nextScreen(start));
        // Only the two entries that have accounts are suggested.
        waitFor(() -> suggests.adapter.getData().size() == 2);
        RecyclerView list = suggests.findViewById(R.id.recyclerView);
        // Bob is already a friend, so his row shows a state label.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tvState).getVisibility());
        assertEquals("Dan", suggests.adapter.getData().get(1).name);
        row(list, 1).findViewById(R.id.btnApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FriendApplyMessageInputDialog dialog = (FriendApplyMessageInputDialog) suggests.getSupportFragmentManager().findFragmentByTag("apply");
        dialog.btnSend.performClick();
        // After the request is sent, Dan's apply button is disabled.
        waitFor(() -> !((TextView) row(list, 1).findViewById(R.id.btnApply)).isEnabled());
        UMSJSONArray items = d.call("sync.checkout", new UMSJSONObject("folderID",
                SyncObjectKey.ofDirectConversation("h34", d.uid).toString()), UMSJSONObject.class).getJSONArray("items");
        assertEquals(a, items.getJSONObject(0).getJSONObject("object").getJSONObject("attributes")
                .getJSONObject("friendRequest").getString("fromUid"));
    }

    @Test
    public void requestsAreAnsweredByTheirTargetOnlyAndNotNeededBetweenFriends() throws Exception {
        Peer x = new Peer("13808000061");
        Peer y = new Peer("13808000062");
        UMSJSONObject toY = new UMSJSONObject("uid", y.uid).append("message", "hi");
        // The first request returns applyStatus 0.
        assertEquals(0, x.call("pegasus_friend.apply", toY, UMSJSONObject.class).getInt("applyStatus"));
        String request = y.call("sync.checkout", new UMSJSONObject("folderID", SyncObjectKey.ofDirectConversation("h34", y.uid)
                .toString()), UMSJSONObject.class).getJSONArray("items").getJSONObject(0).getString("objectID");
        UMSJSONObject agree = new UMSJSONObject("applyMessageId", request);
        // Only the target may agree; the sender cannot, x cannot change its state toward y before
        // they are friends, and nobody can send a request to themselves.
        assertFails(() -> x.call("pegasus_friend.agree", agree, Boolean.class));
        assertFails(() -> x.call("pegasus_friend.state", new UMSJSONObject("uid", y.uid).append("state", 1), Boolean.class));
        assertFails(() -> x.call("pegasus_friend.apply", new UMSJSONObject("uid", x.uid), UMSJSONObject.class));
        assertTrue(y.call("pegasus_friend.agree", agree, Boolean.class));
        // Once they are friends, a new request returns applyStatus 1.
        assertEquals(1, x.call("pegasus_friend.apply", toY, UMSJSONObject.class).getInt("applyStatus"));
    }
}
