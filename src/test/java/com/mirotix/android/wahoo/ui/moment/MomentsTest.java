package com.mirotix.android.wahoo.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.UMSException;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.AllowMomentEnums;
import com.bean.pagasus.core.MomentViewTypeEnums;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.BaseMomentHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.ReviewItemHolder;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.friend.bean.MomentDetail;
import standin.FriendCommands;

/** Moments: post, see as a friend, like and review, delete; who sees which moments. */
public class MomentsTest extends AppTestBase {

    private static MomentDetail[] moments(Peer viewer, String uid) throws Exception {
        return viewer.call("pegasus_moment.list", new UMSJSONObject("uid", uid).append("page", 1).append("size", 20),
                MomentDetail[].class);
    }

    /** Picks the title menu's entry of the moments screen and opens the publish screen it starts. */
    private static MomentPubActivity publishScreen(UserMomentsActivity moments, int entry) {
        click(moments, R.id.btnMenu);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), moments.getString(entry));
        return launch(MomentPubActivity.class, nextScreen(moments));
    }

    private static void publish(MomentPubActivity pub) {
        assertTrue(pub.btnPub.isEnabled());
        click(pub, R.id.btnPub);
        waitFor(pub::isFinishing);
    }

    @Test
    public void aFriendSeesLikesAndReviewsMomentsAndTheAuthorDeletesThem() throws Exception {
        String a = signIn("13810000001").pegasusUser.id;
        Peer b = new Peer("13810000002");
        FriendCommands.makeFriends(server, server.accounts.byId(a), server.accounts.byId(b.uid));
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> Friend.isExists(b.uid));
        click(main, R.id.tabMe);
        clickText(main.meMenuList, main.getString(R.string.menu_gallery));
        UserMomentsActivity moments = launch(UserMomentsActivity.class, nextScreen(main));

        MomentPubActivity pub = publishScreen(moments, R.string.moment_pub_text);
        pub.etContent.setText("   ");
        assertFalse(pub.btnPub.isEnabled());
        click(pub, R.id.btnPub);
        assertFalse(pub.isFinishing());
        pub.etContent.setText("first moment");
        publish(pub);
        pub = publishScreen(moments, R.string.moment_pub_photo);
        pub.multipleRecv.measure(0, 0);
        pub.multipleRecv.layout(0, 0, 900, 900);
        pub.multipleRecv.findViewHolderForAdapterPosition(0).itemView.performClick();
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        Shadows.shadowOf(pub).receiveResult(Shadows.shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        pub.etContent.setText("a photo");
        publish(pub);

        MomentDetail[] seen = moments(b, a);
        assertEquals(2, seen.length);
        assertEquals("a photo", seen[0].moment.content);
        assertTrue(seen[0].moment.images.getValueAsString(0).startsWith("http"));
        assertEquals("first moment", seen[1].moment.content);
        String photoMoment = seen[0].moment.id;
        b.call("pegasus_moment.like", new UMSJSONObject("momentId", photoMoment).append("like", true), MomentDetail.class);
        b.call("pegasus_moment.review", new UMSJSONObject("momentId", photoMoment).append("content", "nice one"), String.class);

        RecyclerView list = moments.findViewById(R.id.recyclerView);
        moments.adapter.refresh(a);
        String bName = b.login.pegasusUser.nickName;
        waitFor(() -> texts(list).contains(bName) && texts(list).contains(bName + ": nice one"));

        BaseMomentHolder row = (BaseMomentHolder) list.findViewHolderForAdapterPosition(0);
        row.baseView.performClick();
        MomentDetailActivity detail = launch(MomentDetailActivity.class, nextScreen(moments));
        waitFor(() -> texts(detail.momentContainer).contains("a photo"));
        assertTrue(texts(detail.momentContainer).contains(bName + ": nice one"));

        // A reviews the photo moment too (menu, review, send), then deletes that review (long press, delete).
        row.menuBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReview).performClick();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) input.findViewById(R.id.editText)).setText("thanks");
        input.findViewById(R.id.sendButton).performClick();
        String aName = server.accounts.byId(a).profile.nickName;
        waitFor(() -> texts(list).contains(aName + ": thanks"));
        assertEquals(2, moments(b, a)[0].reviewList.size());
        ReviewItemHolder review = (ReviewItemHolder) row.baseView.reviewList.findViewHolderForAdapterPosition(2);
        review.textView.performLongClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), moments.getString(R.string.del));
        waitFor(() -> !texts(list).contains(aName + ": thanks"));
        assertEquals("nice one", moments(b, a)[0].reviewList.getJSONObject(0).getString("content"));
        assertEquals(1, moments(b, a)[0].reviewList.size());

        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        ((BaseMomentHolder) list.findViewHolderForAdapterPosition(1)).btnDel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> moments.adapter.getItemCount() == 1);
        assertEquals(1, moments(b, a).length);
    }

    private static String post(Peer author, String content, int viewType) throws Exception {
        return author.call("pegasus_moment.send", new UMSJSONObject("pegasusMoment", new UMSJSONObject("content", content)
                .append("momentType", 0).append("viewType", viewType)), String.class);
    }

    private static int failure(Peer caller, String command, UMSJSONObject params) {
        try {
            caller.call(command, params, String.class);
        } catch (Exception e) {
            return ((UMSException) e.getCause()).getCode();
        }
        return 0;
    }

    @Test
    public void friendsSeeWhatTheAuthorsSettingsAllowAndAnEmptyMomentIsRefused() throws Exception {
        Peer a = new Peer("13810000003");
        Peer b = new Peer("13810000004");
        Peer stranger = new Peer("13810000005");
        FriendCommands.makeFriends(server, server.accounts.byId(a.uid), server.accounts.byId(b.uid));
        String open = post(a, "for friends", MomentViewTypeEnums.ALL.getType());
        post(a, "only me", MomentViewTypeEnums.PERSONAL.getType());
        assertEquals(2, moments(a, a.uid).length);
        assertEquals(open, moments(b, a.uid)[0].moment.id);
        assertEquals(1, moments(b, a.uid).length);
        assertEquals(0, moments(stranger, a.uid).length);
        assertEquals(403, failure(b, "pegasus_moment.delete", new UMSJSONObject("momentId", open)));
        assertEquals(404, failure(stranger, "pegasus_moment.review", new UMSJSONObject("momentId", open).append("content", "hi")));

        a.call("pegasus_friend.moment_set", new UMSJSONObject("uid", b.uid).append("allowMomentSet",
                AllowMomentEnums.NOT_ALLOW_VISIT_MOMENT.getNumber()).append("friendMomentSet", 1), Boolean.class);
        assertEquals(0, moments(b, a.uid).length);
        assertEquals(404, failure(b, "pegasus_moment.get", new UMSJSONObject("momentId", open)));

        assertEquals(400, failure(a, "pegasus_moment.send", new UMSJSONObject("pegasusMoment",
                new UMSJSONObject("content", " ").append("momentType", 0))));
    }
}
