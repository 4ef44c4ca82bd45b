/*
 * Lets the user pick a contact or group and forward one already-uploaded file (URL, size, name) to
 * it as a message. The static Forward method packs the file details into the intent, and
 * afterCreated reads them back and runs a first search with a null query. Each keyword change is
 * debounced through mHandler. The search then runs on an IO thread and its contacts and groups
 * come back to setAdapter. Tapping a result builds a ConversationLabel and shows a confirm dialog.
 * Sending builds a single-attachment message, and on success the user is asked whether to open
 * that chat.
 */
package com.mirotix.android.wahoo.ui.conversation.group.files;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.UMSGroup;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.FileMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.core.MessageSenderListener;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.search.SearchLocalResultAdapter;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.SearchUtils;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

import app.common.CommonUtils;

import app.attachment.Attachment;
import app.attachment.ConversationLabel;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own debounce task: afterTextChanged posts this Runnable to mHandler, and
 * run() performs the search.
 */
public class FileForwardActivity extends BaseActivity implements TextWatcher, Runnable {
    @BindView(R.id.inputKeywords)
    public AppCompatEditText inputKeywords;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;
    @BindView(R.id.searchResultRecyclerView)
    public RecyclerView searchResultRecyclerView;
    @BindView(R.id.stateView)
    public StatefulLayout stateView;

    /**
     * Created lazily on the first search result and reused afterwards, so the click listener is
     * attached exactly once.
     */
    public SearchLocalResultAdapter adapter;

    /**
     * Holds the last trimmed query, which afterTextChanged compares against to skip redundant
     * searches, and which run() reads when the delayed task fires.
     */
    public String keyWords;

    /**
     * Bound to the main looper so run() executes on the UI thread; the actual lookup is pushed to
     * an IO thread in search.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public String mFileId;
    /**
     * The URL, size and name are the only file details used when building the outgoing attachment
     * in sendFileMsgsNew.
     */
    public String mUrl;
    public long mFileSize;
    public String mFileName;

    /**
     * The extra keys written here must match the ones getIntentData reads. The intent is built on
     * the application context and started through CommonUtils.startActivity.
     */
    public static void Forward(String fileId, String url, long fileSize, String fileName) {
        Intent intent = new Intent(Utils.getApp(), FileForwardActivity.class);
        intent.putExtra("fileId", fileId);
        intent.putExtra("url", url);
        intent.putExtra("fileSize", fileSize);
        intent.putExtra("fileName", fileName);
        CommonUtils.startActivity(intent);
    }

    private void getIntentData() {
        mFileId = getIntent().getStringExtra("fileId");
        mUrl = getIntent().getStringExtra("url");
        // A missing size extra becomes 0 rather than failing.
        mFileSize = getIntent().getLongExtra("fileSize", 0);
        mFileName = getIntent().getStringExtra("fileName");
    }

    @Override
    public void afterCreated() {
        getIntentData();

        // Passes null as the query so the list is filled before anything is typed.
        search(null);

        searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchResultRecyclerView.setHasFixedSize(true);


        tvCancel.setOnClickListener(v -> onBackPressed());

        // The listener is attached after the first search, so filling the list does not itself
        // trigger a search.
        inputKeywords.addTextChangedListener(this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_file_forward;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, typing a trailing space turns "abc" into "abc ", which trims back to "abc"
        // and equals keyWords, so no new search is scheduled.
        if (s.toString().trim().equals(keyWords))
            return;
        // Cancels any search still waiting, so several keystrokes within 50 ms collapse into one
        // search for the latest text.
        mHandler.removeCallbacks(this);
        keyWords = s.toString().trim();
        mHandler.postDelayed(this, 50);
    }

    @Override
    public void run() {
        // Reads the field at fire time, so it always uses the newest text stored by
        // afterTextChanged.
        search(keyWords);
    }

    private void search(final String keyWords) {
        // ThreadUtils runs doInBackground on its IO pool and delivers onSuccess on the main
        // thread, which is why setAdapter can touch views directly.
        ThreadUtils.executeByIo(new ThreadUtils.Task<Pair<List<Friend>, List<UMSGroup>>>() {

            @Override
            public Pair<List<Friend>, List<UMSGroup>> doInBackground() throws Throwable {
                List<Friend> friends = SearchUtils.searchContact(keyWords);
                List<UMSGroup> groups = SearchUtils.searchGroups(keyWords);
                return new Pair<>(friends, groups);
            }

            @Override
            public void onSuccess(Pair<List<Friend>, List<UMSGroup>> result) {
                setAdapter(result);
            }

            // On cancellation or failure the list keeps whatever it last showed.
            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    /**
     * Shows a loading overlay that only the send callbacks below remove. The message carries
     * exactly one attachment built from mUrl, mFileSize and mFileName.
     */
    private void sendFileMsgsNew(final ConversationLabel convId) {
        startLoading("");
        ArrayList<Attachment> attachments = new ArrayList<>();
        Attachment fileAttr = MessageUtils.generateFileAttachment(mUrl, mFileSize, mFileName);
        attachments.add(fileAttr);
        UMSMessage msg = MessageUtils.generateSendingMessage(convId, null, null, attachments, null, false, 0);
        FileMessage message = new FileMessage(msg);
        GroukSdk.getInstance().sendMessage(message, new MessageSenderListener() {
            @Override
            public void onSendStart(UMSMessage message) {

            }

            @Override
            public void onSendFailed(UMSMessage message) {
                // UI work is wrapped in runOnUiThread so it runs on the main thread whatever
                // thread the sender calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(getString(R.string.send_msg_failed));
                    }
                });
            }

            @Override
            public void updateSendStatus(UMSMessage message) {
            }

            @Override
            public void onSendSuccess(UMSMessage message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        // The overlay is stopped first, then the redirect prompt is shown for the
                        // same conversation the file was sent to.
                        showRedirectConfirm(convId);
                    }
                });
            }
        });
    }

    private void setAdapter(Pair<List<Friend>, List<UMSGroup>> result) {
        if (null == adapter) {
            adapter = new SearchLocalResultAdapter(result);
            searchResultRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new SearchLocalResultAdapter.Callback() {
                @Override
                public void callback(final Object object) {
                    // Stays null for any clicked object that is neither a UMSGroup nor a Friend,
                    // in which case no dialog appears.
                    ConversationLabel convId = null;
                    String title = null;
                    if (object instanceof UMSGroup) {
                        UMSGroup umsGroup = (UMSGroup) object;
                        // A group conversation is keyed by the current user's id plus the group's
                        // objectId; a direct one uses the friend's uid instead.
                        convId = new ConversationLabel(UMSConvType.GROUP, GroukSdk.getInstance().currentUid(), umsGroup.objectId);
                        title = umsGroup.name;
                    } else if (object instanceof Friend) {
                        Friend friend = (Friend) object;
                        convId = new ConversationLabel(UMSConvType.DIRECT, GroukSdk.getInstance().currentUid(), friend.getUid());
                        title = friend.getDisplayName();
                    }
                    if (null != convId) {
                        // A final copy is needed because the lambda below captures it.
                        final ConversationLabel targetConvId = convId;
                        // The dialog text is the string resource followed directly by the group
                        // name or the friend's display name.
                        showConfirm(getString(R.string.weather_send_file_to) + title, getString(R.string.send), v -> sendFileMsgsNew(targetConvId));
                    }
                }
            });
        } else {
            // Later searches only swap the data, keeping the adapter and its click listener.
            adapter.setmData(result);
        }

    }

    /**
     * Both choices close this activity. Confirming additionally opens the chat using the
     * application context, which stays valid after finish().
     */
    private void showRedirectConfirm(final ConversationLabel convId) {
        showConfirm("消息发送成功,是否前往查看?", getString(R.string.confirm),
                v -> {
                    finish();
                    ChatUtils.redirectToChat(Utils.getApp(), convId);
                }
                , getString(R.string.cancel), v -> finish());
    }

}
