/*
 * Exercises the app's group screens end to end under Robolectric: creating a group, finding and
 * joining one, member roles, editing group info, albums, files, management switches, the group
 * robot and join review. Each result is checked both in the app and through Peer accounts calling
 * pegasus_group and related server commands. Static helpers handle the UI plumbing: row lays a
 * RecyclerView out until the wanted holder exists, next and open follow the screen an activity
 * starts, confirm and menu click views in dialogs, and operate drives the member screen. Other
 * helpers read or set up server state: code turns a failed command into its error code, role,
 * heard and messages read membership and messages, and create and befriend set up friends and
 * groups through the app's SDK.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.UMSException;
import com.bean.core.object.GroupUser;
import com.bean.core.object.UMSGroup;
import com.bean.group.model.GroupJoinTypeEnums;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.adapter.group.MemberHorizHolder;
import com.mirotix.android.wahoo.ui.adapter.group.MemberItemHolder;
import com.mirotix.android.wahoo.ui.adapter.holder.ContactUserItemHolder;
import com.mirotix.android.wahoo.ui.adapter.group.album.AlbumTopHolder;
import com.mirotix.android.wahoo.ui.conversation.group.album.AlbumCreateActivity;
import com.mirotix.android.wahoo.ui.conversation.group.album.AlbumSettingsActivity;
import com.mirotix.android.wahoo.ui.conversation.group.album.AlbumViewActivity;
import com.mirotix.android.wahoo.ui.conversation.group.album.GroupAlbumActivity;
import com.mirotix.android.wahoo.ui.conversation.group.files.FileForwardActivity;
import com.mirotix.android.wahoo.ui.conversation.group.files.FileListActivity;
import com.mirotix.android.wahoo.ui.conversation.group.robot.ReplyMsgEditActivity;
import com.mirotix.android.wahoo.ui.conversation.group.robot.RobotReplyListActivity;
import com.mirotix.android.wahoo.ui.conversation.group.robot.RobotSettingActivity;
import com.mirotix.android.wahoo.ui.conversation.group.robot.WelcomeMessageSettingActivity;
import com.mirotix.android.wahoo.db.SyncItemDB;
import com.mirotix.android.wahoo.bean.SystemMessage;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.SystemMessageReceiveHolder;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.sync.SyncObjectType;
import app.attachment.ConversationLabel;
import app.model.group.GroupQuestion;
import app.sync.SyncItem;
import app.sync.SyncObjectKey;
import com.mirotix.android.wahoo.ui.search.GroupSearchActivity;
import com.mirotix.android.wahoo.ui.search.RealSearchActivity;
import com.mirotix.android.wahoo.utils.rxjava.ContactRxUtils;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.contacts.MyGroupListActivity;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;
import com.mirotix.android.wahoo.utils.SyncUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import me.rosuh.filepicker.config.FilePickerManager;
import standin.Account;
import standin.FriendCommands;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.promise.Promise;

/** Groups between the app's account and other accounts on the server stand-in. */
public class GroupTest extends AppTestBase {

    /** The holder of the row at position, once the list shows at least count rows. */
    static <H extends RecyclerView.ViewHolder> H row(RecyclerView list, int count, int position) {
        // measure(0, 0) and a 1080 by 5000 pixel layout make the list bind rows under Robolectric.
        // The wait ends only when at least count items exist and the holder at position is bound.
        // The cast to H is unchecked, so a wrong holder type only fails where the caller uses it.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= count
                    && list.findViewHolderForAdapterPosition(position) != null;
        });
        return (H) list.findViewHolderForAdapterPosition(position);
    }

    static void clickRow(RecyclerView list, int count, int position) {
        // Idling the main looper after the click lets the work the click posted run before the
        // caller continues.
        row(list, count, position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the screen the activity opens next. */
    static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first non-null screen that nextScreen
        // reports.
        waitFor(() -> (next[0] = nextScreen(from)) != null);
        return next[0];
    }

    /** Starts the screen the intent names. */
    static <A extends Activity> A open(Intent intent) throws Exception {
        // The activity class is resolved from the name in the intent's component, so the intent
        // must name an explicit component.
        return launch((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Clicks the view of the dialog shown last. */
    static void confirm(int id) {
        // The latest dialog must contain a view with this id. The looper is then idled so the
        // click's effects run.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static UMSJSONObject gid(String gid) {
        return new UMSJSONObject("gid", gid);
    }

    /** The error code a command fails with, 0 when it does not fail. */
    static int code(Callable<?> command) throws Exception {
        // A failed command surfaces as an ExecutionException whose cause is a UMSException
        // carrying the code, for example 403 or 404. Any other exception propagates, and a cause
        // of another type makes the cast throw.
        try {
            command.call();
            return 0;
        } catch (java.util.concurrent.ExecutionException e) {
            return ((UMSException) e.getCause()).code;
        }
    }

    static String group(Peer owner, Peer... members) throws Exception {
        // Builds the uids parameter as a comma-separated list with a trailing comma, for example
        // "u2,u3,". The owner is not listed because the owner makes the call.
        StringBuilder uids = new StringBuilder();
        for (Peer member : members) {
            uids.append(member.uid).append(',');
        }
        return owner.call("pegasus_group.create", new UMSJSONObject("uids", uids.toString()), UMSGroup.class).objectId;
    }

    /** The role of uid in the group as asker sees it; NONMEMBER when not in it. */
    static GroupUser.Role role(Peer asker, String gid, String uid) throws Exception {
        // A 404 from the user lookup means not a member. Otherwise the same command is called a
        // second time to read the role, so a member is looked up twice.
        UMSJSONObject params = gid(gid).append("uid", uid);
        return code(() -> asker.call("pegasus_group.user", params, GroupUser.class)) == 404 ? GroupUser.Role.NONMEMBER
                : asker.call("pegasus_group.user", params, GroupUser.class).role;
    }

    /** The group's members in GroupMemberActivity for the operation: checks uid's row, then confirms. */
    static void operate(String gid, int operation, String uid) {
        // Opens the member screen in checkable mode for the given operation. Both the manager list
        // and the member list are laid out once, and every row whose user is uid is clicked. Each
        // list's adapter must be set and its rows bound after that single layout, because the wait
        // covers only memberAdapter.
        GroupMemberActivity screen = launch(GroupMemberActivity.class, new Intent().putExtra("groupId", gid)
                .putExtra("checkable", true).putExtra("operate", operation));
        waitFor(() -> screen.memberAdapter != null);
        for (RecyclerView list : new RecyclerView[]{screen.groupManagerList, screen.memberList}) {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                MemberHorizHolder row = (MemberHorizHolder) list.findViewHolderForAdapterPosition(i);
                if (row.item.userId.equals(uid)) {
                    row.itemView.performClick();
                }
            }
        }
        // The title button submits the picked rows and the confirm dialog carries out the
        // operation.
        screen.titleBar.textBtn.performClick();
        confirm(R.id.confirmText);
    }

    @Test
    public void createsAGroupThatEveryMemberHas() throws Exception {
        Peer b = new Peer("13809000002");
        Peer c = new Peer("13809000003");
        // The peers exist before the app signs in and are then befriended, so they appear in the
        // friend list of the create screen.
        String a = signIn("13809000001").pegasusUser.id;
        befriend(b, c);

        GroupCreateActivity create = launch(GroupCreateActivity.class);
        assertFalse(create.btnPub.isEnabled());
        RecyclerView friends = create.findViewById(R.id.recyclerView);
        // Rows 1 and 2 of the three-row list are picked, and both peers must end up in the group
        // for the checks below.
        clickRow(friends, 3, 1);
        clickRow(friends, 3, 2);
        click(create, R.id.btnPub);
        Intent chat = next(create);
        assertEquals(BaseChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opened for the new group carries the group id in EXTRA_FALLBACK_NAME.
        String gid = chat.getStringExtra(BaseChatActivity.EXTRA_FALLBACK_NAME);

        // Waits until the app's local sync store returns the group.
        waitFor(() -> ((Promise<UMSGroup>) SyncUtils.getGroup(gid)).getNow() != null);
        for (Peer peer : new Peer[]{b, c}) {
            UMSJSONArray mine = peer.call("pegasus_group.mine", new UMSJSONObject(), UMSJSONArray.class);
            // Each peer's first group is the new one, with the app's account as create_uid.
            assertEquals(gid, mine.getJSONObject(0).getString("objectID"));
            assertEquals(a, mine.getJSONObject(0).getJSONObject("attributes").getString("create_uid"));
        }
        BaseChatActivity group = open(chat);
        // Typing @ makes the chat start the mention picker for a result. The test launches that
        // picker from the intent and hands its result back itself.
        group.conversationFragment.inputPanel.editText.getText().append("hello all ").append("@");
        ShadowLooper.idleMainLooper();
        Intent pick = Shadows.shadowOf(group).getNextStartedActivityForResult().intent;
        MentionSelectorActivity mention = launch(MentionSelectorActivity.class, pick);
        waitFor(() -> mention.findViewById(R.id.recyclerView) != null);
        // Row 0's displayed name, used below to check how the mention appears in the text.
        String shown = ((MemberItemHolder) row(mention.findViewById(R.id.recyclerView), 2, 0)).memberName.getText().toString();
        clickRow(mention.findViewById(R.id.recyclerView), 2, 0);
        Intent picked = Shadows.shadowOf(mention).getResultIntent();
        Shadows.shadowOf(group).receiveResult(pick, Activity.RESULT_OK, picked);
        group.conversationFragment.inputPanel.sendButton.performClick();
        waitFor(() -> heard(b, gid, "hello all") != null && heard(c, gid, "hello all") != null);
        // The mentions attribute holds the user id the picker returned, and the text holds the
        // shown name preceded by | and followed by >.
        assertEquals(picked.getStringExtra("motion_uid"), heard(c, gid, "hello all").getJSONObject("attributes").getJSONArray("mentions").get(0));
        assertTrue(heard(c, gid, "hello all").getString("text").contains("|" + shown + ">"));
        say(b, gid, "hi from B");
        waitFor(() -> {
            // The message list is laid out again on each poll so that newly synced messages bind.
            group.conversationFragment.recyclerView.layout(0, 0, 1080, 5000);
            return texts(group.conversationFragment.recyclerView).contains("hi from B");
        });

        MyGroupListActivity groups = launch(MyGroupListActivity.class);
        RecyclerView created = groups.findViewById(R.id.myCreatedGroups);
        // The account created exactly one group and joined none, so the joined list is hidden.
        waitFor(() -> created.getAdapter() != null && created.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, groups.findViewById(R.id.myJoinedGroups).getVisibility());
    }

    @Test
    public void findsAGroupAndJoinsByAnsweringItsQuestion() throws Exception {
        Peer a = new Peer("13809000011");
        // The peer's group requires answering a question whose answer is Paris.
        String gid = group(a, new Peer("13809000012"));
        a.call("pegasus_group.set_question", gid(gid).append("question", "Which city?").append("answer", "Paris"), Boolean.class);
        a.call("pegasus_group.update_join_type", gid(gid).append("joinType", GroupJoinTypeEnums.BY_ANSWER.getNumber()), UMSGroup.class);
        String d = signIn("13809000014").pegasusUser.id;

        GroupSearchActivity start = launch(GroupSearchActivity.class);
        click(start, R.id.searchBtn);
        RealSearchActivity search = open(next(start));
        ((EditText) search.findViewById(R.id.inputKeywords)).setText("13809000011");
        // The search box gets 100 ms of looper time to run its search before the result row is
        // clicked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        clickRow(search.findViewById(R.id.searchResultRecyclerView), 1, 0);
        GroupMiniInfoActivity info = open(next(search));
        waitFor(() -> info.joinType == GroupJoinTypeEnums.BY_ANSWER);
        click(info, R.id.btnJoinApply);
        QuestionAnswerActivity question = open(next(info));
        waitFor(() -> "Which city?".equals(question.tvQuestion.getText().toString()));
        // A wrong answer keeps the screen open with the failure toast and leaves the account a
        // nonmember.
        question.tvAnswer.setText("London");
        click(question, R.id.btnConfirm);
        waitFor(() -> question.getString(R.string.answer_cimmit_failed).equals(toast()));
        assertFalse(question.isFinishing());
        assertEquals(GroupUser.Role.NONMEMBER, role(a, gid, d));
        // " paris" is accepted against "Paris", so a leading space and a difference in case do not
        // matter.
        question.tvAnswer.setText(" paris");
        click(question, R.id.btnConfirm);
        waitFor(question::isFinishing);
        assertEquals(GroupUser.Role.MEMBER, role(a, gid, d));
        waitFor(() -> ((Promise<UMSGroup>) SyncUtils.getGroup(gid)).getNow() != null);
    }

    @Test
    public void ownerInvitesNamesAnAdminRemovesAMemberHandsOverAndLeaves() throws Exception {
        Peer b = new Peer("13809000022");
        Peer c = new Peer("13809000023");
        String a = signIn("13809000021").pegasusUser.id;
        // Only C is befriended for the invite list. B goes into the group through create, which
        // befriends it as well.
        befriend(c);
        String gid = create(b);
        GroupMemberActivity members = launch(GroupMemberActivity.class, new Intent().putExtra("groupId", gid));
        // The menu button shows once the member screen knows the current user, and item 0 of its
        // menu opens the invite screen.
        waitFor(() -> members.me != null && members.titleBar.btnMenu.getVisibility() == View.VISIBLE);
        members.titleBar.btnMenu.performClick();
        menu(0);
        GroupMemberInviteActivity invite = open(next(members));
        RecyclerView friends = invite.findViewById(R.id.recyclerView);
        // Checks rows 1 and 2 of the friend list and clicks only the row that holds C.
        for (int i = 1; i < 3; i++) {
            if (c.uid.equals(((ContactUserItemHolder) row(friends, 3, i)).friend.getUid())) {
                clickRow(friends, 3, i);
            }
        }
        click(invite, R.id.btnPub);
        waitFor(invite::isFinishing);
        assertEquals(GroupUser.Role.MEMBER, role(b, gid, c.uid));

        // Each operation goes through the member screen and is then polled on the server. B
        // becomes admin, C is removed and its group list empties, then ownership moves to B and
        // the app's account becomes a plain member.
        operate(gid, GroupMemberActivity.OPERATION_SET_ADMINS, b.uid);
        waitFor(() -> call(() -> role(b, gid, b.uid)) == GroupUser.Role.ADMIN);
        operate(gid, GroupMemberActivity.OPERATION_DELETE_MEMBERS, c.uid);
        waitFor(() -> call(() -> c.call("pegasus_group.mine", new UMSJSONObject(), UMSJSONArray.class)).isEmpty());
        operate(gid, GroupMemberActivity.OPERATION_TRANSFOR_GROUP, b.uid);
        waitFor(() -> call(() -> role(b, gid, b.uid)) == GroupUser.Role.CREATOR);
        assertEquals(GroupUser.Role.MEMBER, role(b, gid, a));

        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        waitFor(() -> info.group != null && info.myself != null);
        // Leaving returns to the main screen and leaves B as the only member.
        click(info, R.id.btnExit);
        confirm(R.id.btnConfirm);
        assertEquals(MainActivity.class.getName(), next(info).getComponent().getClassName());
        assertEquals(1, b.call("pegasus_group.users", gid(gid), UMSJSONArray.class).size());
    }

    @Test
    public void onlyHigherRanksRemoveMembersAndTheCreatorHandsOverBeforeLeaving() throws Exception {
        Peer a = new Peer("13809000031");
        Peer b = new Peer("13809000032");
        Peer c = new Peer("13809000033");
        String gid = group(a, b, c);
        // The server enforces ranks. A member cannot remove anyone, an admin can neither remove
        // nor demote another admin, and the creator's request naming itself gets 403. The creator
        // removing an admin succeeds with one removed entry, leaving two users.
        UMSJSONObject kickB = gid(gid).append("uids", b.uid);
        assertEquals(403, code(() -> c.call("pegasus_group.delete_users", kickB, UMSJSONArray.class)));
        a.call("pegasus_group.update_roles", gid(gid).append("uids", b.uid + "," + c.uid).append("role", "ADMIN"), UMSJSONArray.class);
        assertEquals(403, code(() -> c.call("pegasus_group.delete_users", kickB, UMSJSONArray.class)));
        assertEquals(403, code(() -> b.call("pegasus_group.update_roles", gid(gid).append("uids", c.uid).append("role", "MEMBER"), UMSJSONArray.class)));
        assertEquals(403, code(() -> a.call("pegasus_group.delete_users", gid(gid).append("uid", a.uid), UMSJSONArray.class)));
        assertEquals(1, a.call("pegasus_group.delete_users", kickB, UMSJSONArray.class).size());
        assertEquals(2, a.call("pegasus_group.users", gid(gid), UMSJSONArray.class).size());
    }

    @Test
    public void renamesSetsTheNoticeAvatarAndQrCodeThatMembersSee() throws Exception {
        Peer b = new Peer("13809000042");
        signIn("13809000041");
        String gid = create(b);
        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        waitFor(() -> info.group != null && info.myself != null);
        // The name and the notice are edited through the same edit screen, picked by which button
        // opened it.
        for (int button : new int[]{R.id.btnGroupName, R.id.btnNotice}) {
            click(info, button);
            GroupInfoEditActivity edit = open(next(info));
            edit.editText.setText(button == R.id.btnGroupName ? "Hikers" : "Saturday 8:00");
            edit.titleBar.textBtn.performClick();
            waitFor(edit::isFinishing);
        }
        waitFor(() -> "Hikers".equals(info.tvGroupName.getText().toString())
                && "Saturday 8:00".equals(info.tvNotice.getText().toString()));
        UMSGroup seen = b.call("pegasus_group.get", gid(gid), UMSGroup.class);
        assertEquals("Hikers", seen.name);
        assertEquals("Saturday 8:00", seen.description);
        // A plain member cannot rename the group.
        assertEquals(403, code(() -> b.call("pegasus_group.update", gid(gid).append("name", "Mine"), UMSGroup.class)));

        click(info, R.id.btnSetWayToJoinGroup);
        // Item 4 of the join-way menu leads to the question screen.
        menu(4);
        Intent ask = next(info);
        QuestionSetActivity question = open(ask);
        question.yourQuestion.setText("Which city?");
        question.tvAnswer.setText("Paris");
        click(question, R.id.btnConfirm);
        waitFor(question::isFinishing);
        // The question screen's result code and intent are handed back to the info screen
        // explicitly. The label then shows join-by-answer.
        Shadows.shadowOf(info).receiveResult(ask, Shadows.shadowOf(question).getResultCode(),
                Shadows.shadowOf(question).getResultIntent());
        waitFor(() -> info.getString(R.string.group_join_by_answer).equals(info.textJoinType.getText().toString()));
        assertEquals("Which city?", b.call("pegasus_group.question", gid(gid), GroupQuestion.class).question);
        // Members can read the question but get a null answer.
        assertEquals(null, b.call("pegasus_group.question", gid(gid), GroupQuestion.class).answer);

        click(info, R.id.layout_group_avatar);
        GroupAvatarActivity avatar = open(next(info));
        LocalMedia media = new LocalMedia();
        media.setPath(png().getPath());
        // The picked PNG is delivered straight to onActivityResult, skipping the picker UI. The
        // resulting avatar URL is the one members read from the server.
        avatar.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitFor(() -> info.group.avatar != null);
        assertEquals(info.group.avatar, b.call("pegasus_group.get", gid(gid), UMSGroup.class).avatar);

        click(info, R.id.btn_group_qr);
        GroupQrCodeActivity qr = open(next(info));
        String first = qr.qrCode;
        // The server's expiry for the first code, formatted as yyyy-MM-dd in the default time
        // zone, must appear in the tip.
        long expiry = b.call("pegasus_qrcode.verify", new UMSJSONObject("code", first), UMSJSONObject.class).getValueAsLong("expireTime", 0);
        String tip = String.format(qr.getString(R.string.useful_before), new java.text.SimpleDateFormat("yyyy-MM-dd").format(expiry));
        waitFor(() -> tip.equals(qr.tipView.getText().toString()));
        // Clicking the code and confirming the dialog refreshes it. The new code differs from the
        // first and matches the one the info screen holds.
        click(qr, R.id.qrCodeView);
        confirm(R.id.btnConfirm);
        waitFor(() -> !first.equals(qr.qrCode) && qr.qrCode.equals(info.qrCode));
        // A member cannot refresh the code. The new code resolves to the group id and the old one
        // now gives 404.
        assertEquals(403, code(() -> b.call("pegasus_qrcode.refresh", new UMSJSONObject("qrCode", qr.qrCode), UMSJSONObject.class)));
        assertEquals(gid, b.call("pegasus_qrcode.verify", new UMSJSONObject("code", qr.qrCode), UMSJSONObject.class).getString("id"));
        assertEquals(404, code(() -> b.call("pegasus_qrcode.verify", new UMSJSONObject("code", first), UMSJSONObject.class)));
    }

    @Test
    public void mutesPinsAndHidesTheGroupFromItsInfo() throws Exception {
        Peer b = new Peer("13809000092");
        signIn("13809000091");
        String gid = create(b);
        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        waitFor(() -> info.group != null && info.myself != null);
        // Each switch is pressed and clicked once, turning mute on and pin to top on.
        for (android.widget.Switch button : new android.widget.Switch[]{info.switchQuiet, info.switchStickTop}) {
            button.setPressed(true);
            button.performClick();
        }
        // The group's entry in the account's conversation list must have push off and stick_on_top
        // on. The defaults make a missing attribute fail the check.
        String key = SyncObjectKey.ofConversation(new ConversationLabel(UMSConvType.GROUP, null, gid)).toString();
        SyncObjectKey list = SyncObjectKey.ofConvList(GroukSdk.getInstance().currentUid());
        waitFor(() -> {
            SyncItem item = SyncUtils.getFolderItem(list, key);
            return item != null && !item.attributes.getValueAsBoolean("push", true) && item.attributes.getValueAsBoolean("stick_on_top", false);
        });
        // A fresh info screen reads both switches back as checked.
        GroupInfoActivity again = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        waitFor(() -> again.switchQuiet.isChecked() && again.switchStickTop.isChecked());

        Peer d = new Peer("13809000094");
        UMSJSONObject byName = new UMSJSONObject("keyword", "13809000091");
        // findType runs 2 and then 1. The server keyword search then returns 2 - findType results,
        // that is 0 and then 1.
        for (int findType = 2; findType > 0; findType--) {
            click(info, R.id.btnSetSearchWay);
            menu(findType);
            // The label expected on the screen is findTypes at the picked index.
            String shown = info.findTypes[findType];
            waitFor(() -> shown.equals(info.textFindType.getText().toString()));
            assertEquals(2 - findType, d.call("pegasus_group.search", byName, UMSJSONArray.class).size());
        }
    }

    @Test
    public void aMemberMakesAnAlbumUploadsViewsAndDeletesPhotos() throws Exception {
        Peer a = new Peer("13809000051");
        signIn("13809000052");
        // The group is owned by peer A and includes the app's signed-in account through a Peer for
        // the same number.
        String gid = group(a, new Peer("13809000052"));
        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        waitFor(() -> info.myself != null);
        click(info, R.id.btnGroupAlbum);
        GroupAlbumActivity albums = open(next(info));
        // Row 0 of the album list opens album creation. Once the album exists, row 1 is that
        // album.
        clickRow(albums.findViewById(R.id.recyclerView), 1, 0);
        AlbumCreateActivity create = open(next(albums));
        create.etName.setText("Trip");
        create.btnCreate.performClick();
        waitFor(create::isFinishing);
        clickRow(albums.findViewById(R.id.recyclerView), 2, 1);
        AlbumViewActivity album = open(next(albums));
        ArrayList<LocalMedia> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            photos.add(new LocalMedia());
            photos.get(i).setPath(png().getPath());
        }
        // Two picked PNGs are delivered directly. They appear as one day group holding two
        // pictures, and the server lists two.
        album.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(photos));
        waitFor(() -> album.adapter.getItemCount() == 1);
        RecyclerView day = ((AlbumTopHolder) row(album.recyclerView, 1, 0)).recyclerView;
        assertEquals(2, day.getAdapter().getItemCount());
        String albumId = album.mAlbum.id;
        UMSJSONObject pictures = gid(gid).append("albumId", albumId);
        assertEquals(2, a.call("pegasus_group.album_pictures", pictures, UMSJSONObject.class).getJSONArray("pictures").size());

        // A long press and then a click on the first picture before delete. The server then lists
        // one picture.
        row(day, 2, 0).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        clickRow(((AlbumTopHolder) row(album.recyclerView, 1, 0)).recyclerView, 2, 0);
        album.btnDel.performClick();
        confirm(R.id.btnConfirm);
        waitFor(() -> call(() -> a.call("pegasus_group.album_pictures", pictures, UMSJSONObject.class)).getJSONArray("pictures").size() == 1);
    }

    @Test
    public void anAdminRenamesRestrictsAndDeletesAMembersAlbum() throws Exception {
        Peer b = new Peer("13809000102");
        signIn("13809000101");
        String gid = create(b);
        // The album belongs to member B, and the app's account, which made the group, edits it.
        String albumId = b.call("pegasus_group.create_album", gid(gid).append("name", "Trip"), UMSJSONObject.class).getString("id");
        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        waitFor(() -> info.myself != null);
        click(info, R.id.btnGroupAlbum);
        GroupAlbumActivity albums = open(next(info));
        UMSJSONObject upload = gid(gid).append("albumId", albumId).append("urls", "http://localhost/p.png");
        // Each round lets a second of looper time pass, reopens the album from row 1 and opens its
        // settings. Round 0 renames the album and unchecks the box, after which B's upload gets
        // 403. Round 1 deletes the album.
        for (int round = 0; round < 2; round++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            clickRow(albums.findViewById(R.id.recyclerView), 2, 1);
            AlbumViewActivity album = open(next(albums));
            album.titleBar.textBtn.performClick();
            AlbumSettingsActivity settings = open(next(album));
            if (round == 0) {
                // The checkbox starts out checked.
                assertTrue(settings.checkBox.isChecked());
                settings.albumName.setText("Trip 2026");
                settings.checkBox.setChecked(false);
                settings.titleBar.textBtn.performClick();
                waitFor(settings::isFinishing);
                assertEquals("Trip 2026", b.call("pegasus_group.albums", gid(gid), UMSJSONArray.class).getJSONObject(0).getString("name"));
                assertEquals(403, code(() -> b.call("pegasus_group.upload_album_pictures", upload, UMSJSONArray.class)));
            } else {
                settings.btnDel.performClick();
                confirm(R.id.btnConfirm);
                waitFor(() -> albums.adapter.getItemCount() == 1);
                assertEquals(0, b.call("pegasus_group.albums", gid(gid), UMSJSONArray.class).size());
            }
        }
    }

    @Test
    public void uploadsListsAndDeletesGroupFiles() throws Exception {
        Peer b = new Peer("13809000062");
        signIn("13809000061");
        String gid = create(b);
        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        waitFor(() -> info.group != null && info.myself != null);
        click(info, R.id.btnGroupFile);
        FileListActivity files = open(next(info));
        // "bring water" is 11 bytes, which matches the size the server lists.
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "bring water".getBytes());
        // The file picker's stored selection is set, and onActivityResult is called directly with
        // the picker's request code and no data.
        FilePickerManager.INSTANCE.saveData(new ArrayList<>(Collections.singletonList(notes.getPath())));
        files.onActivityResult(1002, Activity.RESULT_OK, null);
        waitFor(() -> files.adapter.getItemCount() == 1);
        UMSJSONArray listed = b.call("pegasus_group.files", gid(gid), UMSJSONArray.class);
        assertEquals(notes.getName(), listed.getJSONObject(0).getString("name"));
        assertEquals(11, listed.getJSONObject(0).getValueAsInt("size", 0));
        // A plain member cannot delete a file the app's account uploaded.
        assertEquals(403, code(() -> b.call("pegasus_group.delete_file",
                gid(gid).append("fileId", listed.getJSONObject(0).getString("id")), Boolean.class)));

        // Menu item 0 of a file row forwards the file. The forward list's first entry must be a
        // Friend, and forwarding to it leaves exactly one item in B's direct conversation.
        clickRow(files.recyclerView, 1, 0);
        menu(0);
        FileForwardActivity forward = open(next(files));
        waitFor(() -> forward.adapter != null && forward.adapter.all.get(0) instanceof Friend);
        clickRow(forward.searchResultRecyclerView, 1, 0);
        confirm(R.id.btnConfirm);
        ConversationLabel direct = new ConversationLabel(UMSConvType.DIRECT, b.uid, GroukSdk.getInstance().currentUid());
        waitFor(() -> call(() -> b.call("sync.checkout", new UMSJSONObject("folderID", SyncObjectKey.ofConversation(direct)
                .toString()).append("limit", 10), UMSJSONObject.class)).getJSONArray("items").size() == 1);

        // Menu item 3 deletes the file, emptying both the app's list and the server's.
        clickRow(files.recyclerView, 1, 0);
        menu(3);
        confirm(R.id.btnConfirm);
        waitFor(() -> files.adapter.getItemCount() == 0);
        assertEquals(0, b.call("pegasus_group.files", gid(gid), UMSJSONArray.class).size());
    }

    @Test
    public void theCreatorProtectsMembersAndLeavesUploadsToAdmins() throws Exception {
        Peer b = new Peer("13809000112");
        signIn("13809000111");
        String gid = create(b);
        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        // Waits for the manage button to show before opening group management.
        waitFor(() -> info.group != null && info.btnGroupManage.getVisibility() == View.VISIBLE);
        click(info, R.id.btnGroupManage);
        GroupManageActivity manage = open(next(info));
        // Toggles the protect and file-upload switches. B's upload then gets 403 and protect reads
        // 0, where the default of 1 makes a missing value fail.
        for (android.widget.Switch button : new android.widget.Switch[]{manage.switchProtect, manage.switchFileUpload}) {
            button.setPressed(true);
            button.performClick();
        }
        UMSJSONObject upload = gid(gid).append("urls", "http://localhost/f.txt");
        waitFor(() -> call(() -> code(() -> b.call("pegasus_group.upload_files", upload, UMSJSONArray.class))) == 403);
        assertEquals(0, b.call("pegasus_group.get", gid(gid), UMSGroup.class).settings.getValueAsInt("protect", 1));
    }

    @Test
    public void theRobotWelcomesNewMembersAndAnswersKeywords() throws Exception {
        Peer b = new Peer("13809000072");
        signIn("13809000071");
        String gid = create(b);
        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        waitFor(() -> info.myself != null && info.btnGroupManage.getVisibility() == View.VISIBLE);
        click(info, R.id.btnGroupManage);
        GroupManageActivity manage = open(next(info));
        click(manage, R.id.btnGroupRobot);
        RobotSettingActivity robot = open(next(manage));
        // A welcome set elsewhere, longer than the field takes, shows cut to the field's 50 characters.
        await(GroukSdk.getInstance().groupRobotSetWelcome("w".repeat(60), gid));
        click(robot, R.id.newMemberWelcome);
        WelcomeMessageSettingActivity welcome = open(next(robot));
        // Waits for the field to hold 50 of the 60 characters.
        waitFor(() -> welcome.editText.length() == 50);
        welcome.editText.setText("Welcome to the hikers!");
        welcome.titleBar.textBtn.performClick();
        waitFor(welcome::isFinishing);
        click(robot, R.id.keywordsReply);
        RobotReplyListActivity replies = open(next(robot));
        replies.titleBar.textBtn.performClick();
        ReplyMsgEditActivity edit = open(next(replies));
        edit.keywordsInput.setText("when");
        edit.replyInput.setText("Saturday at 8");
        edit.titleBar.textBtn.performClick();
        // The reply editor maps the keyword "when" to its answer and adds one row to the reply
        // list.
        waitFor(() -> edit.isFinishing() && replies.adapter.getItemCount() == 1);

        Peer d = new Peer("13809000074");
        // D joins directly, so the robot posts the welcome. D's message containing the keyword
        // then triggers the reply, which both the app and B see.
        assertTrue(d.call("pegasus_group.join", gid(gid), Boolean.class));
        waitFor(() -> said(gid, "Welcome to the hikers!"));
        say(d, gid, "when do we meet?");
        waitFor(() -> said(gid, "Saturday at 8") && heard(b, gid, "Saturday at 8") != null);
    }

    @Test
    public void anAdminLetsInWhoAsksToJoin() throws Exception {
        Peer b = new Peer("13809000082");
        Peer d = new Peer("13809000084");
        signIn("13809000081");
        String gid = create(b);
        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", gid));
        waitFor(() -> info.group != null && info.myself != null);
        click(info, R.id.btnSetWayToJoinGroup);
        // Menu item 3 sets joining by review, confirmed once D reads a join_type equal to
        // BY_REVIEW's type.
        menu(3);
        waitFor(() -> GroupJoinTypeEnums.BY_REVIEW.getType() == call(() -> d.call("pegasus_group.get", gid(gid),
                UMSGroup.class)).attributes.getValueAsInt("join_type", 0));
        // The join call succeeds as a request only, and D stays a nonmember.
        assertTrue(d.call("pegasus_group.join", gid(gid), Boolean.class));
        assertEquals(GroupUser.Role.NONMEMBER, role(b, gid, d.uid));
        UMSMessage[] apply = new UMSMessage[1];
        // Looks for the apply_join message among the app's local group messages.
        waitFor(() -> (apply[0] = messages(gid).stream().filter(m -> m.attributes != null
                && "apply_join".equals(m.attributes.getValueAsString("type"))).findFirst().orElse(null)) != null);
        // A plain member cannot approve the request.
        assertEquals(403, code(() -> b.call("pegasus_group.review_apply",
                new UMSJSONObject("messageId", apply[0].objectID).append("allow", true), Boolean.class)));

        // The application is rendered through a system message holder and its last link is
        // clicked. D then becomes a member and the local message gets isAllowed.
        SystemMessageReceiveHolder holder = SystemMessageReceiveHolder.newInstance(new FrameLayout(info));
        holder.message = new SystemMessage(apply[0]);
        holder.init(holder.message);
        Spanned text = (Spanned) holder.text.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[links.length - 1].onClick(holder.text);
        waitFor(() -> call(() -> role(b, gid, d.uid)) == GroupUser.Role.MEMBER);
        waitFor(() -> ((UMSMessage) SyncUtils.fetchObjectLocal(SyncObjectType.MESSAGE, apply[0].objectID))
                .attributes.getValueAsBoolean("isAllowed", false));
    }

    /** The messages of the group conversation in the app's sync store. */
    static java.util.List<UMSMessage> messages(String gid) {
        java.util.List<UMSMessage> messages = new ArrayList<>();
        // Reads the group conversation's items from the local database and fetches each message
        // object locally, skipping items whose object is not stored.
        for (SyncItem item : SyncItemDB.getTailList(SyncObjectKey.ofConversation(new ConversationLabel(UMSConvType.GROUP, null, gid)))) {
            UMSMessage message = (UMSMessage) SyncUtils.fetchObjectLocal(SyncObjectType.MESSAGE, item.objectId);
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** The peer's message in the group conversation. */
    static void say(Peer peer, String gid, String text) throws Exception {
        UMSMessage message = new UMSMessage(null, peer.uid, gid, UMSConvType.GROUP, UMSMessageType.NORMAL);
        message.text = text;
        // convId is the conversation type number, an underscore and the group id.
        peer.call("message.send", new UMSJSONObject("convId", UMSConvType.GROUP.getNumber() + "_" + gid)
                .append("message", message.toJSONObject()), UMSMessage.class);
    }

    /** The message of the group conversation as the peer checks it out that holds the text, or null. */
    static UMSJSONObject heard(Peer peer, String gid, String text) {
        // Checks out up to 50 items of the group conversation as the peer sees them and returns
        // the first object whose text contains the given text. Items without text are skipped, and
        // exceptions are wrapped by call.
        UMSJSONArray items = call(() -> peer.call("sync.checkout", new UMSJSONObject("folderID", SyncObjectKey.ofConversation(
                new ConversationLabel(UMSConvType.GROUP, null, gid)).toString()).append("limit", 50), UMSJSONObject.class))
                .getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            String said = items.getJSONObject(i).getJSONObject("object").getString("text");
            if (said != null && said.contains(text)) {
                return items.getJSONObject(i).getJSONObject("object");
            }
        }
        return null;
    }

    static boolean said(String gid, String text) {
        // Exact text match against the app's locally stored group messages.
        return messages(gid).stream().anyMatch(m -> text.equals(m.text));
    }

    /** Picks the item at position of the menu popup shown last (a loading popup may have come after it). */
    static void menu(int position) {
        // Goes through all shown dialogs and keeps the last one that is still showing and has a
        // recyclerView, so a later loading popup without a list does not hide the menu. It then
        // waits for position + 1 rows and clicks the row at position.
        RecyclerView items = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            items = shown.isShowing() && shown.findViewById(R.id.recyclerView) != null ? shown.findViewById(R.id.recyclerView) : items;
        }
        clickRow(items, position + 1, position);
    }

    /** A new 1x1 PNG file. */
    static File png() throws Exception {
        // Each call writes the decoded constant to a new temp file.
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
        return picture;
    }

    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /** A group the app's account makes with the peers, its friends, through GroukSdk. */
    static String create(Peer... members) throws Exception {
        // Befriending comes first because the SDK takes Friend records from the local contact
        // list, and searchOneById must find each peer after the sync.
        befriend(members);
        HashSet<Friend> friends = new HashSet<>();
        for (Peer member : members) {
            friends.add(Friend.searchOneById(member.uid));
        }
        return ((UMSGroup) await(GroukSdk.getInstance().createGroupNewApi(friends))).objectId;
    }

    /** Makes the app's account friends with the peers on the server, and waits for its contact list to have them. */
    static void befriend(Peer... peers) {
        // Makes the app's account friends with each peer on the server, then starts a contact sync
        // and waits on its success callback only. An error never sets the flag.
        Account me = server.accounts.byId(GroukSdk.getInstance().currentUid());
        for (Peer peer : peers) {
            FriendCommands.makeFriends(server, me, server.accounts.byId(peer.uid));
        }
        boolean[] synced = new boolean[1];
        ContactRxUtils.syncContactList(new ContactRxUtils.OnContactSycFinished() {
            public void callBack(java.util.List<Friend> result) {
                synced[0] = true;
            }

            public void error(Throwable e) {
            }

            public void onLast() {
            }
        });
        waitFor(() -> synced[0]);
    }

    /** The value of a call made inside a waitFor condition. */
    static <T> T call(Callable<T> call) {
        // Checked exceptions become RuntimeException so lambdas passed to waitFor can call
        // commands that throw.
        try {
            return call.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
