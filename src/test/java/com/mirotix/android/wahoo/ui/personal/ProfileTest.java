/*
 * Checks that edits made on the profile screen reach the server, by reading them back as another
 * account, and that changing the phone number needs a password first. Each row opens its screen
 * through open, which asserts that the started intent targets the expected class before launching
 * it. Text rows reuse one edit screen, and that screen finishing marks a saved change. Dialogs,
 * wheels and the picker are driven through Robolectric shadows, and waitFor polls until each
 * asynchronous result shows on screen.
 */
package com.mirotix.android.wahoo.ui.personal;

import static com.mirotix.android.wahoo.ScreenActions.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bean.core.json.UMSJSONObject;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.pwd.VerifyCodeEditText;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.friend.bean.UserProfile;
import app.friend.model.LoginResult;

/** Editing my profile on PersonInfoActivity, and what another account then sees of it. */
public class ProfileTest extends AppTestBase {

    /** Opens the row's screen from the profile and returns it. */
    static <A extends Activity> A open(PersonInfoActivity profile, int row, Class<A> screen) {
        click(profile, row);
        Intent next = nextScreen(profile);
        // Fails early if the row leads to a different screen than expected, before anything is
        // launched.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    static void editText(PersonInfoActivity profile, int row, String text) {
        UserInfoEditActivity edit = open(profile, row, UserInfoEditActivity.class);
        type(edit, R.id.etContent, text);
        click(edit, R.id.textBtn);
        // The edit screen closes only after the save, so later reads see the new value.
        waitFor(edit::isFinishing);
    }

    @Test
    public void profileChangesShowOnAnotherAccount() throws Exception {
        String uid = signIn("13812000011").pegasusUser.id;
        Peer other = new Peer("13812000012");
        PersonInfoActivity profile = launch(PersonInfoActivity.class);
        editText(profile, R.id.layout_nickName, "Alice");
        editText(profile, R.id.layout_signature, "Hello there");
        // Both text edits are awaited through the signature, the later of the two; the nickname is
        // then checked directly.
        waitFor(() -> "Hello there".equals(((TextView) profile.findViewById(R.id.signature)).getText().toString()));
        assertEquals("Alice", ((TextView) profile.findViewById(R.id.nickName)).getText().toString());

        click(profile, R.id.layout_gender);
        // Row 2 of the gender dialog is the girl entry, which the server stores as gender 2.
        clickDialogRow(2);
        waitFor(() -> profile.getString(R.string.girl).equals(((TextView) profile.findViewById(R.id.gender)).getText().toString()));

        click(profile, R.id.layout_region);
        // The region picker builds asynchronously, so the test waits until its dialog is showing
        // with its wheels in place.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class).isEmpty());
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // One item per wheel, chosen by index among that wheel's text views for country, province
        // and city; Button 1 confirms, and the profile must then show the three names joined by
        // spaces.
        int[] choice = {1, 2, 1};
        for (int i = 0; i < 3; i++) {
            WheelView wheel = views(picker, WheelView.class).get(i);
            views(wheel, TextView.class).get(choice[i]).performClick();
        }
        views(picker, Button.class).get(1).performClick();
        waitFor(() -> "中国 广东 深圳".equals(((TextView) profile.findViewById(R.id.region)).getText().toString()));

        PersonalAvatarActivity avatar = open(profile, R.id.layout_portrait, PersonalAvatarActivity.class);
        click(avatar, R.id.btnMenu);
        // Row 1 of the avatar menu starts the gallery picker, which is answered with a real 8 by 8
        // PNG so the bytes can be compared later.
        clickDialogRow(1);
        Intent gallery = Shadows.shadowOf(avatar).getNextStartedActivity();
        File picture = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        Shadows.shadowOf(avatar).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The avatar counts as set once the SDK's logged-in user carries one, which happens after
        // the upload.
        waitFor(() -> GroukSdk.getInstance().currentLoginUser().avatar != null);

        // Read as the other account, every edited field must match, and the avatar value must
        // equal the one the app holds.
        UserProfile seen = other.call("pegasus_user.get", new UMSJSONObject("uid", uid), UserProfile.class);
        assertEquals("Alice", seen.nickName);
        assertEquals("Hello there", seen.sign);
        assertEquals(2, seen.gender);
        assertEquals("中国", seen.country);
        assertEquals("广东", seen.province);
        assertEquals("深圳", seen.city);
        assertEquals(GroukSdk.getInstance().currentLoginUser().avatar, seen.avatar);
        // Fetches the avatar from the test server's file port at the path the app itself builds,
        // and expects exactly the uploaded bytes back.
        try (InputStream shown = new URL("http://127.0.0.1:" + server.filePort()
                + ImageLoader.generateAvatarById(uid, "1")).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), shown.readAllBytes());
        }
    }

    @Test
    public void phoneChangesWithACodeOnceAPasswordIsSet() throws Exception {
        String uid = signIn("13812000013").pegasusUser.id;
        PersonInfoActivity profile = launch(PersonInfoActivity.class);
        click(profile, R.id.layout_phone);
        // Without a password, the phone row only shows this toast and starts no screen.
        waitFor(() -> profile.getString(R.string.can_not_edit_with_out_set_pwd).equals(toast()));
        assertEquals(null, nextScreen(profile));

        // Sets a password through the SDK, after which the same row opens the phone edit screen.
        await(GroukSdk.getInstance().setPasswordByOld("", "pass-word"));
        click(profile, R.id.layout_phone);
        waitFor(() -> Shadows.shadowOf(profile).peekNextStartedActivity() != null);
        PhoneEditActivity edit = launch(PhoneEditActivity.class, nextScreen(profile));
        type(edit, R.id.etPhone, "13812000014");
        click(edit, R.id.btnNext);
        VerifyCodeEditText code = waitForView(edit, R.id.codeInputView);
        // The code is read from the server's log for the new number; idling the main looper lets
        // the input react and show the confirm dialog before it is clicked.
        code.getEditText().setText(codeFromLog("13812000014"));
        ShadowLooper.idleMainLooper();
        clickInDialog(R.id.btnConfirm);
        waitFor(() -> edit.findViewById(R.id.successView).getVisibility() == View.VISIBLE);
        // The account keeps its uid under the new number, the old number finds no account, and a
        // freshly opened profile shows the new number.
        assertEquals("13812000014", server.accounts.byId(uid).phone);
        assertEquals(null, server.accounts.byPhone("13812000013"));
        assertEquals("13812000014", ((TextView) launch(PersonInfoActivity.class).findViewById(R.id.phone)).getText().toString());

        // Logging in by code with the new number returns the same user.
        await(GroukSdk.getInstance().getLoginVerifyCode(86, "13812000014"));
        LoginResult again = await(GroukSdk.getInstance().loginWithCode("13812000014", codeFromLog("13812000014"), "86"));
        assertEquals(uid, again.pegasusUser.id);
    }

    /**
     * Polls until the view exists, then returns it cast to the caller's type; a wrong type
     * surfaces as a ClassCastException at the caller.
     */
    static <V extends View> V waitForView(Activity screen, int id) {
        waitFor(() -> screen.findViewById(id) != null);
        V view = screen.findViewById(id);
        assertNotNull(view);
        return view;
    }
}
