/*
 * Drives the chat screen through a full round trip for each kind of media or special message:
 * image, photo, video, large file, voice note, location, contact card, poster, group poster with a
 * mention, failed upload with resend, and cancelled picks. Each test calls start to sign A in and
 * open the direct chat, then uses plugin to tap a plugin and get the screen it starts. It feeds
 * that screen's result back with back or receiveResult, then polls the server with received until
 * B sees the message. sendBackAndOpen makes B send the same content to A and taps it, so the test
 * can check the screen that opens. The fields a, b and chat hold the state these helpers share and
 * are set by start before any of them is used.
 */
package com.mirotix.android.wahoo.ui.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.AttachmentType;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.object.UMSGroup;
import com.im.android.sdk.session.Env;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.ProgressEvent;
import com.mirotix.android.wahoo.ui.camera.CaptureOrVideoRecordActivity;
import com.mirotix.android.wahoo.ui.contacts.ContactChooseActivity;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.ui.conversation.group.MentionSelectorActivity;
import com.mirotix.android.wahoo.ui.conversation.location.LocationSendActivity;
import com.mirotix.android.wahoo.ui.conversation.location.LocationViewActivity;
import com.mirotix.android.wahoo.ui.image.MNImageBrowserActivity;
import com.mirotix.android.wahoo.ui.video.VideoPlayerActivity;
import com.mirotix.android.wahoo.ui.video.VideoPlayerManager;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.manager.AudioPlayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import app.attachment.AudioBody;
import app.attachment.ConversationLabel;
import app.attachment.FileBody;
import app.attachment.LocationBody;
import app.common.CommonUtils;
import app.sync.SyncObjectKey;
import me.rosuh.filepicker.FilePickerActivity;
import standin.FriendCommands;

/** Media and special messages: A (the app) sends each kind from its chat with B; B sends it back and A opens it. */
public class MediaMessageTest extends AppTestBase {
    /**
     * A's user id, taken from the signed-in account in start or in the group test; used as the
     * sender side of every conversation key.
     */
    String a;
    /**
     * The peer on the other end: its uid addresses the chat and its call method reaches the server
     * as that user.
     */
    Peer b;
    BaseChatActivity chat;
    /**
     * Filled by onProgress, which EventBus runs on the posting thread by default; that may not be
     * the test thread, so the list must accept concurrent adds.
     */
    final List<Integer> progress = new CopyOnWriteArrayList<>();

    /** The device: a recording writes a short AMR file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            super.stop();
            try {
                // Without these bytes the recording path would hold no file for the app to upload
                // as the voice attachment.
                Files.write(new File(getOutputPath()).toPath(), "#!AMR\n voice".getBytes());
            } catch (IOException e) {
                // Turns a write failure into an unchecked error, because the overridden stop
                // cannot throw a checked exception.
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void device() throws Exception {
        // the gallery ignores an open within 800 ms of the last one (a double-tap guard); tests follow faster than a hand
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
        // the host creates the app's content providers before it starts, as a device does
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.mirotix.android.wahoo.com.liulishuo.okdownload");
        // Every media source reports a duration of 1000 ms and no preparation delay, so players
        // can prepare and start straight away.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each of total, free and available blocks is 1 << 20 = 1048576, so free-space checks
        // before a download pass.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20); // free space for downloads
        // All runtime permissions the plugins ask for are granted up front, so no permission
        // prompt stops a flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Upload progress of the slices, in percent. */
    @Subscribe
    public void onProgress(ProgressEvent event) {
        // Stores the percentage in the order the events arrive; the large-file test compares the
        // whole sequence.
        progress.add(event.getProgress());
    }

    /** A signs in and opens the chat with B. */
    void start(String phone) throws Exception {
        // B's account is created before A signs in, so B's uid exists when the chat is opened with
        // it as the direct name.
        b = new Peer(phone + "2");
        a = signIn(phone + "1").pegasusUser.id;
        // Opens a direct conversation addressed by B's uid, with A's id as the fallback name; the
        // result is kept in chat for every later helper.
        chat = launch(BaseChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), BaseChatActivity.class)
                .putExtra(BaseChatActivity.EXTRA_CONV_TYPE, UMSConvType.DIRECT.getNumber())
                .putExtra(BaseChatActivity.EXTRA_DIRECT_NAME, b.uid).putExtra(BaseChatActivity.EXTRA_FALLBACK_NAME, a));
    }

    /** Taps the plugin with this title in the chat's plugin pager; the screen it opens. */
    Intent plugin(int title) {
        // Pages are built through the adapter's instantiateItem and not read from the pager's
        // children, so pages that are not shown are searched as well.
        ViewPager pager = chat.findViewById(R.id.pluginsViewPager);
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            RecyclerView page = (RecyclerView) pager.getAdapter().instantiateItem(pager, p);
            for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
                // row lays each page out first; without that pass the holder at position i would
                // be null.
                View item = row(page, i).itemView;
                // Matches on the localized title shown under the icon, so a plugin can be found
                // whatever its page or position.
                if (chat.getString(title).contentEquals(((TextView) item.findViewById(R.id.pluginName)).getText())) {
                    item.performClick();
                    // Idling the main looper lets the click's posted work run and start the next
                    // screen before nextScreen is read.
                    shadowOf(Looper.getMainLooper()).idle();
                    return nextScreen(chat);
                }
            }
        }
        // Reached only when no page shows a plugin with this title.
        throw new AssertionError("no plugin " + chat.getString(title));
    }

    /** The holder at position, the list laid out first. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Forces an exact 1080 by 20000 size so a list of a few rows binds a holder for every
        // position; findViewHolderForAdapterPosition gives null for any row not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // The layout call is what creates and binds the holders; measuring alone binds none.
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Hands what the screen opened by request finished with back to the chat. */
    void back(Intent request, Activity screen) {
        // The result is keyed by the request intent, so the chat handles it as the reply to the
        // plugin that started the screen.
        shadowOf(chat).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Idles so the chat's result handling, which starts the send, runs before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery's answer: the picked files. */
    static Intent picked(File file, String mimeType) {
        // One LocalMedia carries only a path and a MIME type; the chat builds the attachment from
        // these two fields.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType(mimeType);
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        // Wraps the one-item list in an intent the way the gallery returns its selection.
        return PictureSelector.putIntentResult(list);
    }

    static File image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes an 8 by 6 RGB PNG, all pixels zero; the gallery test checks the attachment's
        // width against this 8.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The device's decoder reads the video: 240x320, 1 s, its middle frame. */
    static void decoder(String video) {
        // Metadata is keyed by the exact path string, so the path given here must match the one
        // the app reads.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "240");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // The frame time is in microseconds: 500000 us is 0.5 s, the middle of the 1000 ms
        // duration set above.
        ShadowMediaMetadataRetriever.addFrame(video, 500000, Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
    }

    /** The conversation's messages as B fetches them, once there are n. */
    UMSMessage received(int n) {
        // Uses the direct conversation key built from A's id and B's uid, the same conversation
        // the chat was opened on.
        return received(b, SyncObjectKey.ofDirectConversation(a, b.uid), n);
    }

    /** The messages of the conversation as peer fetches them, once there are n. */
    static UMSMessage received(Peer peer, SyncObjectKey conversation, int n) {
        UMSJSONObject params = new UMSJSONObject("folderID", conversation.toString());
        UMSJSONObject[] last = new UMSJSONObject[1];
        // Polls sync.checkout as the peer; a failed call counts as not yet, and polling stops once
        // the item count reaches n.
        waitFor(() -> {
            try {
                last[0] = peer.call("sync.checkout", params, UMSJSONObject.class);
            } catch (Exception e) {
                return false;
            }
            // At least n items are enough, so extra items never make the wait fail.
            return last[0].getJSONArray("items").length() >= n;
        });
        UMSMessage message = new UMSMessage();
        // Takes the n-th item, index n - 1, and builds a message from its object; with n = 2 in
        // the group test that is the second item.
        message.initWithJSON(last[0].getJSONArray("items").getJSONObject(n - 1).getJSONObject("object"));
        return message;
    }

    /** B sends what it got back to A; A taps it when it shows in the chat; the screen that opens. */
    Intent sendBackAndOpen(UMSMessage got) throws Exception {
        // A new message from B to A with no id of its own, carrying the text, attachments and
        // attributes B received.
        UMSMessage back = new UMSMessage(null, b.uid, a, UMSConvType.DIRECT, UMSMessageType.NORMAL);
        back.text = got.text;
        back.attachments = got.attachments;
        back.attributes = got.attributes;
        // Since both messages share one attributes object, removing localID here removes it from
        // got as well.
        back.attributes.remove("localID");
        // The conversation id is built from the same type and pair of users as the chat's own
        // conversation.
        b.call("message.send", new UMSJSONObject("convId", CommonUtils.buildConversationId(UMSConvType.DIRECT, a, b.uid))
                .append("message", back.toJSONObject()), UMSMessage.class);
        ConversationFragment fragment = chat.conversationFragment;
        // A's sent message sits at position 0, so a count of 2 means B's copy has arrived at
        // position 1.
        waitFor(() -> fragment.adapter.getItemCount() == 2);
        // Confirms that position 1 is B's copy before tapping it, and not another message from A.
        assertEquals(b.uid, fragment.adapter.messageList.get(1).getUMSMessage().getFrom());
        row(fragment.recyclerView, 1).itemView.findViewById(R.id.messageContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever nextScreen reports for the chat after the tap; the large-file test
        // expects nothing started there.
        return nextScreen(chat);
    }

    @Test
    public void imageFromTheGalleryArrivesAndOpensInTheImageBrowser() throws Exception {
        start("1380700001");
        Intent gallery = plugin(R.string.plugin_gallery);
        assertEquals(PictureSelectorActivity.class.getName(), gallery.getComponent().getClassName());
        // Runs the gallery screen through setup and destroy once, then answers the chat directly
        // with a picked PNG.
        Robolectric.buildActivity(PictureSelectorActivity.class, gallery).setup().destroy();
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, picked(image("photo.png"), "image/png"));

        UMSMessage got = received(1);
        FileBody body = (FileBody) got.attachments.get(0).body;
        // The MIME type given to picked must reach the uploaded attachment as its content type.
        assertEquals("image/png", body.contentType.toString());
        assertEquals(8, got.attachments.get(0).getWidth());
        // An http URL shows the file was uploaded and the local path was replaced before the
        // message was sent.
        assertTrue(body.url.startsWith("http://"));

        Intent opened = sendBackAndOpen(got);
        // The browser receives the uploaded URL as its first image, not a local path.
        assertEquals(body.url, opened.getStringArrayListExtra(MNImageBrowserActivity.EXTRA_IMAGES).get(0));
        MNImageBrowserActivity browser = launch(MNImageBrowserActivity.class, opened);
        // Only one image is in the conversation, so the browser's pager has a single page.
        assertEquals(1, browser.viewPagerBrowser.getAdapter().getCount());
    }

    @Test
    public void photoTakenWithTheCameraArrives() throws Exception {
        start("1380700019");
        Intent camera = plugin(R.string.plugin_capture);
        CaptureOrVideoRecordActivity capture = launch(CaptureOrVideoRecordActivity.class, camera);
        ((ViewGroup) capture.jCameraView).getChildAt(0).performClick();
        back(camera, capture);

        // A photo from the camera is sent as JPEG, unlike the PNG picked from the gallery.
        assertEquals("image/jpeg", ((FileBody) received(1).attachments.get(0).body).contentType.toString());
    }

    @Test
    public void videoFromTheGalleryArrivesWithItsFirstFrame() throws Exception {
        start("1380700021");
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The file only needs to exist and be non-empty; width, height, duration and frame come
        // from the metadata registered next.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        // The metadata is registered before the pick, since the chat reads the video as soon as
        // the result arrives.
        decoder(video.getPath());
        shadowOf(chat).receiveResult(plugin(R.string.plugin_gallery), Activity.RESULT_OK, picked(video, "video/mp4"));

        FileBody body = (FileBody) received(1).attachments.get(0).body;
        assertEquals("video/mp4", body.contentType.toString());
        // The thumbnail cut from the registered frame is uploaded too and gets its own http URL.
        assertTrue(body.thumbnailUrl.startsWith("http://"));
    }

    @Test
    public void videoRecordedWithTheCameraArrivesAndPlays() throws Exception {
        start("1380700003");
        Intent camera = plugin(R.string.plugin_capture);
        CaptureOrVideoRecordActivity capture = launch(CaptureOrVideoRecordActivity.class, camera);
        ((ViewGroup) capture.jCameraView).getChildAt(0).performLongClick();
        // The recorded path is known only from the result intent, so the metadata is registered
        // after recording and before back hands the path to the chat.
        decoder(shadowOf(capture).getResultIntent().getStringExtra(CaptureOrVideoRecordActivity.EXTRA_VIDEO));
        back(camera, capture);

        UMSMessage got = received(1);
        FileBody body = (FileBody) got.attachments.get(0).body;
        assertEquals("video/mp4", body.contentType.toString());
        assertTrue(body.thumbnailUrl.startsWith("http://"));
        // Video and thumbnail are separate uploads, so their URLs must differ.
        assertNotEquals(body.url, body.thumbnailUrl);

        Intent opened = sendBackAndOpen(got);
        assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        launch(VideoPlayerActivity.class, opened);
        // Passes only once the player started from the opened screen is actually playing.
        waitFor(() -> VideoPlayerManager.player.isPlaying());
    }

    @Test
    public void largeFileGoesUpInSlicesAndDownloadsWhole() throws Exception {
        start("1380700005");
        // Two whole slices plus 1000 bytes, so the upload is split and the last slice is partial;
        // the three expected progress values follow from that.
        byte[] bytes = new byte[GroukSdk.SLICE_SIZE * 2 + 1000];
        // A fixed seed gives the same bytes on every run, and random content keeps any wrong slice
        // order from going unnoticed.
        new Random(7).nextBytes(bytes);
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.bin");
        Files.write(doc.toPath(), bytes);
        Intent request = plugin(R.string.plugin_send_file);
        FilePickerActivity picker = launch(FilePickerActivity.class, request);
        // The file picker starts a screen of its own; its result is answered with the file's URI
        // before the picker replies to the chat.
        shadowOf(picker).receiveResult(nextScreen(picker), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        // Registered just before the upload starts, so only this upload's progress events are
        // recorded.
        EventBus.getDefault().register(this);
        back(request, picker);

        UMSMessage got = received(1);
        // Unregistered once the message has arrived, so later events cannot change the recorded
        // list.
        EventBus.getDefault().unregister(this);
        FileBody body = (FileBody) got.attachments.get(0).body;
        assertEquals("big.bin", body.filename);
        // One value per slice, ending at 100 when the last, partial slice is uploaded.
        assertEquals(Arrays.asList(49, 99, 100), progress);
        HttpURLConnection download = (HttpURLConnection) new URL(body.url).openConnection();
        // Downloads the URL directly and compares every byte, which shows the slices were joined
        // in order.
        assertArrayEquals(bytes, download.getInputStream().readAllBytes());

        // The first tap on a file not yet downloaded starts no screen; it starts the download that
        // is waited for next.
        assertNull(sendBackAndOpen(got));
        // Waits until the local copy at the path FileUtil derives from the URL has the full
        // length.
        waitFor(() -> new File(FileUtil.getUsefulPath(body.url)).length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(new File(FileUtil.getUsefulPath(body.url)).toPath()));
        // downloaded, a tap opens it
        row(chat.conversationFragment.recyclerView, 1).itemView.findViewById(R.id.messageContainer).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries the real request inside EXTRA_INTENT, and that request is a
        // VIEW action.
        assertEquals(Intent.ACTION_VIEW, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void voiceNoteArrivesAndPlays() throws Exception {
        start("1380700007");
        // Switches the input panel to voice mode so that the hold-to-talk button takes touches.
        chat.conversationFragment.inputPanel.audioImageView.performClick();
        View talk = chat.conversationFragment.inputPanel.audioButton;
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for 2 s of main-looper time gives the recording its length; the test expects a
        // duration of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Releasing over the same point, inside the button, ends the recording and sends it; the
        // shadow's stop writes the file at this moment.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        UMSMessage got = received(1);
        assertEquals(AttachmentType.AUDIO, got.attachments.get(0).type);
        assertEquals(2, ((AudioBody) got.attachments.get(0).body).duration);

        sendBackAndOpen(got);
        // Tapping B's copy of the voice note must start playback through the shared audio manager.
        waitFor(() -> AudioPlayManager.getInstance().isPlaying());
    }

    @Test
    public void locationArrivesAndOpensOnTheMap() throws Exception {
        start("1380700009");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // A network fix with the current time, enabled and pushed to the location service before
        // the send screen asks for it.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        Intent request = plugin(R.string.plugin_location);
        LocationSendActivity send = launch(LocationSendActivity.class, request);
        // Gives the send screen 3 s of looper time to get the fix and look up nearby places.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waits for more than one entry so that row 1 exists to be tapped.
        waitFor(() -> send.adapter != null && send.adapter.getData().size() > 1);
        row(send.searchResultRecv, 1).itemView.performClick();
        send.btnPub.performClick();
        // The publish button makes the screen finish with its result; back is called only after
        // that.
        waitFor(send::isFinishing);
        back(request, send);

        UMSMessage got = received(1);
        LocationBody body = (LocationBody) got.attachments.get(0).body;
        // The coordinates must arrive unchanged, within 1e-6 degrees of the simulated fix.
        assertEquals(31.2304, body.latitude, 1e-6);
        assertEquals(121.4737, body.longitude, 1e-6);
        // A map snapshot is uploaded with the location and stored as an http URL in the
        // attachment's attributes.
        assertTrue(got.attachments.get(0).attributes.getString("snapshot").startsWith("http://"));

        LocationViewActivity view = launch(LocationViewActivity.class, sendBackAndOpen(got));
        // The map screen shows the title of the place that was chosen and sent.
        assertEquals(body.title, ((TextView) view.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void contactCardArrivesAndOpensTheProfile() throws Exception {
        // C is created before A signs in so that the server already has C's account when the
        // friendship is made.
        Peer c = new Peer("13807000113");
        start("1380700011");
        // C is A's friend: A's contacts show C
        FriendCommands.makeFriends(server, server.accounts.byId(a), server.accounts.byId(c.uid));
        // Opening the contacts tab makes the app fetch A's friends into the local database, which
        // the chooser reads.
        click(launch(MainActivity.class), R.id.tabContact);
        // The chooser is opened only after C is stored locally; otherwise its list could still be
        // empty.
        waitFor(() -> Friend.searchOneById(c.uid) != null);
        Intent request = plugin(R.string.plugin_id_card);
        ContactChooseActivity choose = launch(ContactChooseActivity.class, request);
        // C is A's only friend, so the first row is C.
        row(choose.findViewById(R.id.recyclerView), 0).itemView.performClick();
        back(request, choose);

        UMSMessage got = received(1);
        assertEquals("ShareContact", got.attributes.getString("shareType"));
        // The card names C by id in the shareUser attribute, and carries no file.
        assertEquals(c.uid, got.attributes.getJSONObject("shareUser").getString("id"));

        UserInfoActivity profile = launch(UserInfoActivity.class, sendBackAndOpen(got));
        // Waits until the profile opened from the card shows the name C's account was created
        // with.
        waitFor(() -> "13807000113".contentEquals(profile.nickName.getText()));
    }

    @Test
    public void posterArrivesWithItsTextAndImage() throws Exception {
        start("1380700013");
        Intent request = plugin(R.string.plugin_poster);
        PosterMessageSenderActivity poster = launch(PosterMessageSenderActivity.class, request);
        poster.etContent.setText("Sale today");
        // This button opens a picker screen; it is answered with a picked PNG and not a video.
        poster.btnAddVideo.performClick();
        shadowOf(poster).receiveResult(nextScreen(poster), Activity.RESULT_OK, picked(image("poster.png"), "image/png"));
        poster.btnPub.performClick();
        // Publishing first asks for confirmation, and the send happens only after the dialog's
        // confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        back(request, poster);

        UMSMessage got = received(1);
        assertEquals("Sale today", got.text);
        FileBody body = (FileBody) got.attachments.get(0).body;
        assertEquals("poster.png", body.filename);

        Intent opened = sendBackAndOpen(got);
        View row = row(chat.conversationFragment.recyclerView, 1).itemView;
        // The row shows the poster's text even though the message also has an image.
        assertEquals("Sale today", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        // Tapping the poster opens the image browser on its uploaded image.
        assertEquals(body.url, opened.getStringArrayListExtra(MNImageBrowserActivity.EXTRA_IMAGES).get(0));
    }

    @Test
    public void posterInAGroupReachesTheMembersWithItsMention() throws Exception {
        Peer c = new Peer("13807000163");
        // B is created here and not through start, because this test needs a group and not a
        // direct chat.
        b = new Peer("13807000162");
        a = signIn("13807000161").pegasusUser.id;
        // B creates the group with A and C as members; the id it returns names the conversation
        // below.
        String gid = b.call("pegasus_group.create", new UMSJSONObject("uids", a + "," + c.uid), UMSGroup.class).objectId;
        chat = launch(BaseChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), BaseChatActivity.class)
                .putExtra(BaseChatActivity.EXTRA_CONV_TYPE, UMSConvType.GROUP.getNumber()).putExtra(BaseChatActivity.EXTRA_FALLBACK_NAME, gid));
        Intent request = plugin(R.string.plugin_poster);
        PosterMessageSenderActivity poster = launch(PosterMessageSenderActivity.class, request);
        // Typing @ makes the poster screen start the mention picker, read just below with
        // nextScreen.
        poster.etContent.getText().append("Sale ").append("@");
        Intent pick = nextScreen(poster);
        MentionSelectorActivity mention = launch(MentionSelectorActivity.class, pick);
        // Waits until the picker's list exists and has a holder at position 1, since members are
        // loaded after launch.
        waitFor(() -> mention.findViewById(R.id.recyclerView) != null && row(mention.findViewById(R.id.recyclerView), 1) != null);
        row(mention.findViewById(R.id.recyclerView), 1).itemView.performClick();
        // The picked member's uid is read from the result before it is handed back, to compare
        // with the mentions that arrive.
        String mentioned = shadowOf(mention).getResultIntent().getStringExtra("motion_uid");
        shadowOf(poster).receiveResult(pick, Activity.RESULT_OK, shadowOf(mention).getResultIntent());
        poster.btnAddVideo.performClick();
        shadowOf(poster).receiveResult(nextScreen(poster), Activity.RESULT_OK, picked(image("group.png"), "image/png"));
        poster.btnPub.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        back(request, poster);

        // Both other members must receive the same poster from the same group conversation.
        for (Peer member : new Peer[]{b, c}) {
            // The second item is taken, since each member's group conversation already holds an
            // item before the poster.
            UMSMessage got = received(member, SyncObjectKey.ofConversation(new ConversationLabel(UMSConvType.GROUP, null, gid)), 2);
            assertTrue(got.text.startsWith("Sale @"));
            assertEquals("group.png", ((FileBody) got.attachments.get(0).body).filename);
            // The mentions hold exactly the one uid picked, with nothing added and nothing lost.
            assertEquals(Collections.singletonList(mentioned), new ArrayList<>(got.getMentions()));
        }
    }

    @Test
    public void failedUploadMarksTheMessageFailedAndResendSendsIt() throws Exception {
        start("1380700015");
        // Port 1 on the local host accepts no connection, so the image upload fails and the
        // message is marked failed.
        Env.CUSTOM.setFileHost("127.0.0.1:1");
        shadowOf(chat).receiveResult(plugin(R.string.plugin_gallery), Activity.RESULT_OK, picked(image("photo.png"), "image/png"));
        ConversationFragment fragment = chat.conversationFragment;
        // The message stays in the list with failed status instead of being dropped.
        waitFor(() -> fragment.adapter.getItemCount() == 1
                && fragment.adapter.messageList.get(0).getUMSMessage().getStatus() == UMSMessage.Status.MSG_STATUS_FAILED);
        View failed = row(fragment.recyclerView, 0).itemView.findViewById(R.id.imgSendFailed);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // Points uploads back at the test server before the retry.
        Env.CUSTOM.setFileHost("127.0.0.1:" + server.filePort());
        // Tapping the failed icon resends the same message; no new message is added.
        failed.performClick();
        assertEquals("photo.png", ((FileBody) received(1).attachments.get(0).body).filename);
        // The local status leaves failed once the resend has gone through.
        waitFor(() -> fragment.adapter.messageList.get(0).getUMSMessage().getStatus() != UMSMessage.Status.MSG_STATUS_FAILED);
    }

    @Test
    @Config(shadows = Microphone.class)
    public void cancelledPicksAndRecordingsSendNothing() throws Exception {
        start("1380700017");
        chat.conversationFragment.inputPanel.audioImageView.performClick();
        View talk = chat.conversationFragment.inputPanel.audioButton;
        // Two gestures: y = 1 is released at once over the button; y = -100 is held 2 s and
        // released after sliding above it.
        for (float y : new float[]{1, -100}) { // released at once; held, slid up and released
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // The quick tap gets no looper time, so it is too short to become a voice note.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(y < 0 ? 2 : 0));
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, y, 0));
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
        }
        // A cancelled gallery result carries no data and must add nothing.
        shadowOf(chat).receiveResult(plugin(R.string.plugin_gallery), Activity.RESULT_CANCELED, null);
        Intent request = plugin(R.string.plugin_send_file);
        FilePickerActivity picker = launch(FilePickerActivity.class, request);
        // The nested screen cancels first, and then the picker's own result is passed back to the
        // chat.
        shadowOf(picker).receiveResult(nextScreen(picker), Activity.RESULT_CANCELED, null);
        back(request, picker);
        // One second of looper time lets any send that was started show up before the counts are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Checks both places: no message in the local list and none on the server for the
        // conversation.
        assertEquals(0, chat.conversationFragment.adapter.getItemCount());
        assertEquals(0, b.call("sync.checkout", new UMSJSONObject("folderID",
                SyncObjectKey.ofDirectConversation(a, b.uid).toString()), UMSJSONObject.class).getJSONArray("items").length());
    }
}
