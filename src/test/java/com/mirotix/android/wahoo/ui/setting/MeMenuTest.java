/*
 * Tests drive the "me" tab and the settings screen against the in-test server, then check what
 * reached the server or which screen was started. They sign in first, launch screens with launch,
 * and follow navigation through the Intents the previous screen started. Menu and language rows
 * are clicked by enum ordinal, so these tests assume list order matches the declaration order of
 * MyMenu and Language.
 */
package com.mirotix.android.wahoo.ui.setting;

import static com.mirotix.android.wahoo.ScreenActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.AppTypeEnums;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.BuildConfig;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.enums.Language;
import com.mirotix.android.wahoo.enums.MyMenu;
import com.mirotix.android.wahoo.ui.LandingActivity;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.login.LoginActivity;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.adapter.holder.MyMenusItemHolder;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.model2.AppVersion;

/** The "me" menu: customer service, sharing, the new-version notice, and the settings' feedback, language and logout. */
public class MeMenuTest extends AppTestBase {

    @Test
    public void feedbackWithACategoryTextAndAnImageReachesTheServer() throws Exception {
        String uid = signIn("13812000021").pegasusUser.id;
        DefaultSettingsActivity settings = launch(DefaultSettingsActivity.class);
        click(settings, R.id.layoutFeedback);
        FeedBackActivity feedback = launch(FeedBackActivity.class, nextScreen(settings));
        // Waits for the default category label, so the category list is loaded before a different
        // one is chosen.
        waitFor(() -> "Suggestion".equals(((TextView) feedback.findViewById(R.id.tvFeedModel)).getText().toString()));
        click(feedback, R.id.chooseModel);
        // Dialog row 1 is what the server later receives as categoryId "2".
        clickDialogRow(1);
        type(feedback, R.id.etContent, "The chat list does not scroll");

        // Granting storage permissions makes the add-file button go on to the source dialog
        // instead of a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(feedback, R.id.btnAddFile);
        // Row 0 starts the gallery; the test answers that started Intent itself with an 8x8 PNG
        // written to a temp file, wrapped by PictureSelector.
        clickDialogRow(0);
        Intent gallery = Shadows.shadowOf(feedback).getNextStartedActivity();
        File picture = File.createTempFile("shot", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/png");
        Shadows.shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        click(feedback, R.id.btnPub);
        // The screen finishing is the sign that the upload and submit are done.
        waitFor(feedback::isFinishing);

        UMSJSONObject sent = server.feedback.received().get(0);
        assertEquals(uid, sent.getString("uid"));
        assertEquals("2", sent.getString("categoryId"));
        assertEquals("The chat list does not scroll", sent.getString("content"));
        UMSJSONArray pictures = sent.getJSONArray("pictures");
        assertEquals(1, pictures.size());
        // The picture entry's last segment after '/' is the file id in server.files; equal byte
        // lengths show the whole file was uploaded.
        String fid = pictures.getValueAsString(0).substring(pictures.getValueAsString(0).lastIndexOf('/') + 1);
        assertEquals(picture.length(), server.files.get(fid).bytes.length);
    }

    @Test
    public void meMenuShowsANewerVersionAndOpensCustomerServiceAndSharing() throws Exception {
        AppVersion version = new AppVersion();
        version.appType = AppTypeEnums.ANDROID;
        version.version = "9.0.0";
        // One build above the running app's VERSION_CODE, so the app treats the published version
        // as newer.
        version.buildNum = BuildConfig.VERSION_CODE + 1;
        version.releaseLog = "Faster chats";
        version.sdkUrl = "http://example.invalid/app.apk";
        server.app.publish(version);
        // The staff phone is set before the staff Peer is created, and that Peer's uid is what the
        // customer-service row must open a chat with.
        server.staffPhone = "13812000024";
        String staff = new Peer(server.staffPhone).uid;
        String uid = signIn("13812000022").pegasusUser.id;
        MainActivity main = launch(MainActivity.class);
        // Polls for a dialog that has the update text view, since another dialog could be the
        // latest one shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.updateDesc) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the version name, a newline, then the release log.
        assertEquals("9.0.0\nFaster chats", ((TextView) dialog.findViewById(R.id.updateDesc)).getText().toString());

        click(main, R.id.tabMe);
        MyMenusItemHolder settings = (MyMenusItemHolder) row(main.getWindow().getDecorView(), R.id.meMenuList, MyMenu.Settings.ordinal());
        // The settings row's message view turning visible marks the pending update in the menu.
        waitFor(() -> settings.msgView.getVisibility() == View.VISIBLE);

        clickRow(main, R.id.meMenuList, MyMenu.Service.ordinal());
        Intent service = nextScreen(main);
        assertEquals(BaseChatActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(staff, service.getStringExtra(BaseChatActivity.EXTRA_FALLBACK_NAME));
        clickRow(main, R.id.meMenuList, MyMenu.ShareAPP.ordinal());
        Intent share = nextScreen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the signed-in uid as the "u" query parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?u=" + uid));
    }

    @Test
    public void afterChoosingChineseTheMainTabsReadInChineseAndEnglishBringsThemBack() throws Exception {
        signIn("13812000026");
        // Each call runs the full language change and restart, so the second call also checks that
        // switching back to English works.
        assertEquals(Arrays.asList("消息", "通讯录", "我"), tabsAfterChoosing(Language.ChineseSimplified));
        assertEquals(Arrays.asList("Chats", "Contacts", "Me"), tabsAfterChoosing(Language.English));
    }

    /** Me, Settings, the language's row; the app restarts at the splash, which opens the main screen: its tabs. */
    private static List<String> tabsAfterChoosing(Language language) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabMe);
        clickRow(main, R.id.meMenuList, MyMenu.Settings.ordinal());
        DefaultSettingsActivity settings = opened(DefaultSettingsActivity.class, nextScreen(main));
        // Language rows are clicked by enum ordinal, so list order must match the Language
        // declaration order.
        clickRow(settings, R.id.languageList, language.ordinal());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the restart follows once the app's resources have the locale
        LandingActivity splash = opened(LandingActivity.class, nextScreen(settings));
        // Two seconds of main-looper tasks let the splash move on to the main screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity restarted = opened(MainActivity.class, nextScreen(splash));
        // The texts under tabChat's parent are all tab labels, in layout order.
        return texts((View) restarted.findViewById(R.id.tabChat).getParent());
    }

    private static <A extends Activity> A opened(Class<A> screen, Intent intent) {
        // Checks the target before launching, so a wrong navigation fails here rather than on the
        // next screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    @Test
    public void loggingOutEndsTheSessionAndTheNextStartAsksForALogin() throws Exception {
        signIn("13812000025");
        // The token is read before logout so the server can later be asked whether it was revoked.
        String token = GroukSdk.getInstance().currentToken();
        DefaultSettingsActivity settings = launch(DefaultSettingsActivity.class);
        click(settings, R.id.btnLogout);
        clickInDialog(R.id.btnConfirm);
        // Logout finishes asynchronously, so the test waits until some screen has been started.
        waitFor(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextScreen(settings).getComponent().getClassName());
        // The server must also have invalidated the old token, not just the app.
        waitFor(() -> !server.accounts.isValid(token));
        LandingActivity splash = launch(LandingActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A fresh start from the splash goes to login, so no usable session remains on the device.
        assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }
}
