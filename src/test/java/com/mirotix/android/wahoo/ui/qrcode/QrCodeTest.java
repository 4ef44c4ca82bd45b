/*
 * Tests QR codes end to end against the test server: a user's card read back from its picture, a
 * retired card code, group codes, desktop login codes and the server's own rules for these. The
 * two helpers drive the scan screen in two ways: as a picture chosen from the picker, or as text
 * handed straight to the camera fragment. Each helper waits until the scan screen finishes and
 * returns it, so a test reads `nextScreen` to see where the scan led. `server.qrCodes.validMillis`
 * is shared server state; a test that changes it sets it back right after issuing a code.
 */
package com.mirotix.android.wahoo.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mirotix.android.wahoo.ui.contacts.FriendsTest.assertFails;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.UMSGroup;
import com.bean.core.object.GroupUser;
import com.bean.pagasus.core.QrCodeType;
import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.enums.PreferencesType;
import com.mirotix.android.wahoo.ui.conversation.group.GroupMiniInfoActivity;
import com.mirotix.android.wahoo.ui.login.LoginPCActivity;
import com.mirotix.android.wahoo.utils.QRCodeUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** QR cards: the app's own code read back from its picture, group codes, refreshing, and the desktop login. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest extends AppTestBase {

    /** The scan screen after the user picked a picture of the code text as the card draws it. */
    static QrCodeScanAndShowActivity scanPicture(QrCodeIdCardActivity card, String text) throws Exception {
        // The picture is drawn by the card's own `createQRCode`, so decoding it also checks how
        // the card renders the code.
        File png = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            card.createQRCode(text).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QrCodeScanAndShowActivity scan = launch(QrCodeScanAndShowActivity.class);
        // This opens the picture picker. `receiveResult` needs the intent that was started
        // (`nextScreen(scan)`) to match the reply to its request.
        scan.titleBar.textBtn.performClick();
        LocalMedia picked = new LocalMedia();
        picked.setPath(png.getPath());
        shadowOf(scan).receiveResult(nextScreen(scan), Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        // The screen finishes once it has handled a code, so waiting here means the next screen is
        // already set when the caller looks.
        waitFor(scan::isFinishing);
        return scan;
    }

    /** The scan screen after the camera read the text. */
    static QrCodeScanAndShowActivity scanCamera(String text) {
        QrCodeScanAndShowActivity scan = launch(QrCodeScanAndShowActivity.class);
        ((CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        waitFor(scan::isFinishing);
        return scan;
    }

    @Test
    public void myCardReadsBackAsMyProfileAndRefreshingRetiresTheOldCode() throws Exception {
        String a = signIn("13808000031").pegasusUser.id;
        String first = AccountManager.getUserInfo().qrCode;
        QrCodeIdCardActivity card = launch(QrCodeIdCardActivity.class);
        // Opening the card leaves it with a code other than the stored one, so `first` becomes the
        // retired code.
        waitFor(() -> !first.equals(card.userInfo.qrCode));

        QrCodeScanAndShowActivity scan = scanPicture(card, QRCodeUtils.generateUserCode(card.userInfo.qrCode));
        // The current code opens a screen carrying the signed-in user's id as "uid".
        assertEquals(a, nextScreen(scan).getStringExtra("uid"));
        scan = scanCamera(QRCodeUtils.generateUserCode(first));
        // The retired code leads to no next screen.
        assertNull(nextScreen(scan));

        // With no stored profile the card draws the one it fetches.
        SPUtils.getInstance(PreferencesType.pegasus.getPreferencesName()).remove(AccountManager.key_user_info);
        QrCodeIdCardActivity fetched = launch(QrCodeIdCardActivity.class);
        waitFor(() -> fetched.userInfo != null);
        assertEquals(card.userInfo.qrCode, fetched.userInfo.qrCode);
    }

    @Test
    public void aGroupCodeShowsTheGroupToJoinAndADesktopCodeConfirmsItsLogin() throws Exception {
        Peer owner = new Peer("13808000033");
        // The signed-in user is not among the group's members, so the scan must lead to a join
        // request.
        UMSGroup group = owner.call("pegasus_group.create", new UMSJSONObject("uids", new Peer("13808000034").uid), UMSGroup.class);
        String a = signIn("13808000032").pegasusUser.id;
        QrCodeScanAndShowActivity scan = scanCamera(QRCodeUtils.generateGroupCode(group.attributes.getString("qrCode")));
        GroupMiniInfoActivity info = launch(GroupMiniInfoActivity.class, nextScreen(scan));
        waitFor(() -> group.name.equals(info.groupName.getText().toString()));
        click(info, R.id.btnJoinApply);
        // The button is disabled once the join has gone through; the owner then sees the user as a
        // `MEMBER`.
        waitFor(() -> !info.btnJoinApply.isEnabled());
        assertEquals(GroupUser.Role.MEMBER, owner.call("pegasus_group.user", new UMSJSONObject("gid", group.objectId).append("uid", a), GroupUser.class).role);

        String desktop = server.qrCodes.desktopLogin();
        LoginPCActivity confirm = launch(LoginPCActivity.class, nextScreen(scanCamera("chat://loginPc?code=" + desktop)));
        click(confirm, R.id.btn_login);
        waitFor(confirm::isFinishing);
        assertEquals(a, server.qrCodes.desktopAccount(desktop));
    }

    @Test
    public void codesAreRefreshedByTheirOwnerOnlyAndExpireAndADesktopCodeServesOnce() throws Exception {
        Peer p = new Peer("13808000071");
        Peer q = new Peer("13808000072");
        // Only a code's owner can refresh it.
        assertFails(() -> q.call("pegasus_qrcode.refresh", new UMSJSONObject("qrCode", p.login.pegasusUser.qrCode), UMSJSONObject.class));
        assertEquals(p.uid, p.call("pegasus_qrcode.verify", new UMSJSONObject("code", p.login.pegasusUser.qrCode), UMSJSONObject.class).getString("id"));
        // With zero validity the code issued next has already expired; the value is restored
        // before other codes are issued.
        server.qrCodes.validMillis = 0;
        String expired = server.qrCodes.issue(QrCodeType.USER, p.uid);
        server.qrCodes.validMillis = 3600000;
        assertFails(() -> q.call("pegasus_qrcode.verify", new UMSJSONObject("code", expired), UMSJSONObject.class));

        UMSJSONObject desktop = new UMSJSONObject("code", server.qrCodes.desktopLogin());
        // The first confirmation of a desktop code succeeds; a second one by another user fails,
        // and the login stays with `p`.
        assertTrue(p.call("pegasus_auth.pc_login", desktop, Boolean.class));
        assertFails(() -> q.call("pegasus_auth.pc_login", desktop, Boolean.class));
        assertEquals(p.uid, server.qrCodes.desktopAccount(desktop.getString("code")));
    }
}
