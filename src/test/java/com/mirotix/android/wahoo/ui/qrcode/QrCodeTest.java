package com.mirotix.android.wahoo.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mirotix.android.wahoo.ui.contacts.FriendsTest.assertFails;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.UMSGroup;
import com.bean.core.sync.SyncObjectType;
import com.bean.pagasus.core.QrCodeType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.ui.login.LoginPCActivity;
import com.mirotix.android.wahoo.utils.QRCodeUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;

/** QR cards: the app's own code read back, group codes, refreshing, and the desktop login. */
public class QrCodeTest extends AppTestBase {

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
        waitFor(() -> !first.equals(card.userInfo.qrCode));

        QrCodeScanAndShowActivity scan = scanCamera(QRCodeUtils.generateUserCode(card.userInfo.qrCode));
        assertEquals(a, nextScreen(scan).getStringExtra("uid"));
        scan = scanCamera(QRCodeUtils.generateUserCode(first));
        assertNull(nextScreen(scan));
    }

    @Test
    public void aGroupCodeOpensTheGroupAndADesktopCodeConfirmsItsLogin() throws Exception {
        String a = signIn("13808000032").pegasusUser.id;
        UMSGroup group = new UMSGroup();
        group.objectId = SyncObjectType.GROUP.newObjectID();
        group.name = "Hikers";
        group.attributes.put("qrCode", server.qrCodes.issue(QrCodeType.GROUP, group.objectId));
        server.sync.putObject(group);
        QrCodeScanAndShowActivity scan = scanCamera(QRCodeUtils.generateGroupCode(group.attributes.getString("qrCode")));
        assertEquals(group.objectId, nextScreen(scan).getStringExtra("gid"));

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
        assertFails(() -> q.call("pegasus_qrcode.refresh", new UMSJSONObject("qrCode", p.login.pegasusUser.qrCode), UMSJSONObject.class));
        assertEquals(p.uid, p.call("pegasus_qrcode.verify", new UMSJSONObject("code", p.login.pegasusUser.qrCode), UMSJSONObject.class).getString("id"));
        server.qrCodes.validMillis = 0;
        String expired = server.qrCodes.issue(QrCodeType.USER, p.uid);
        server.qrCodes.validMillis = 3600000;
        assertFails(() -> q.call("pegasus_qrcode.verify", new UMSJSONObject("code", expired), UMSJSONObject.class));

        UMSJSONObject desktop = new UMSJSONObject("code", server.qrCodes.desktopLogin());
        assertTrue(p.call("pegasus_auth.pc_login", desktop, Boolean.class));
        assertFails(() -> q.call("pegasus_auth.pc_login", desktop, Boolean.class));
        assertEquals(p.uid, server.qrCodes.desktopAccount(desktop.getString("code")));
    }
}
