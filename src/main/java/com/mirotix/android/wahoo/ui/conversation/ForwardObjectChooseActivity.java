/*
 * Lets the user pick one contact or group as the destination for a forwarded file and hands that
 * choice back to the caller. Setup reads the file details from the launching intent, runs a search
 * with a null keyword to fill the list, and wires up the cancel button and the keyword box. Each
 * keyword change is debounced on the main looper, with the activity itself posted as the Runnable,
 * and the lookup then runs on an IO thread whose result replaces the list. Tapping a row and
 * confirming ends the activity with RESULT_OK and the target conversation label as a string under
 * "result".
 */
package com.mirotix.android.wahoo.ui.conversation;

import android.app.Activity;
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
import com.mirotix.android.wahoo.core.RequestCode;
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
 * @Description 选择消息要转发的对象文件
 */
public class ForwardObjectChooseActivity extends BaseActivity implements TextWatcher, Runnable {

    @BindView(R.id.inputKeywords)
    public AppCompatEditText inputKeywords;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;
    @BindView(R.id.searchResultRecyclerView)
    public RecyclerView searchResultRecyclerView;
    @BindView(R.id.stateView)
    public StatefulLayout stateView;
    /**
     * Null until the first search result arrives; setAdapter creates it then.
     */
    public SearchLocalResultAdapter adapter;
    /**
     * Main-looper handler that holds the pending debounced search; afterTextChanged cancels and
     * re-posts on it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last trimmed keyword scheduled for search. It starts null, so the first text change always
     * differs from it and schedules a search, even an empty one.
     */
    public String keyWords;

    public String mFileId;
    public String mUrl;
    public long mFileSize;
    public String mFileName;

    /**
     * Starts this screen for a result under RequestCode.FORWARD_OBJECT_CHOOSE; the intent built
     * here carries no extras.
     */
    public static void Forward(Activity activity) {
        Intent intent = new Intent(activity, ForwardObjectChooseActivity.class);
        CommonUtils.startActivityForResult(activity, intent, RequestCode.FORWARD_OBJECT_CHOOSE);
    }

    /**
     * A missing fileSize extra becomes 0 and missing string extras become null.
     */
    private void getIntentData(){
        mFileId = getIntent().getStringExtra("fileId");
        mUrl = getIntent().getStringExtra("url");
        mFileSize = getIntent().getLongExtra("fileSize", 0L);
        mFileName = getIntent().getStringExtra("fileName");
    }

    /**
     * Runs both local lookups with the same keyword on an IO thread and passes them together to
     * setAdapter on the main thread, friends first and groups second.
     */
    private void search(String keyWords){
        // look up contacts and groups off the main thread
        ThreadUtils.executeByIo(new ThreadUtils.Task<Pair<List<Friend>, List<UMSGroup>>>(){

            @Override
            public Pair<List<Friend>, List<UMSGroup>> doInBackground() throws Throwable {
                List<Friend> friends = SearchUtils.searchContact(keyWords);
                List<UMSGroup> group = SearchUtils.searchGroups(keyWords);
                return new Pair<>(friends, group);
            }

            @Override
            public void onSuccess(Pair<List<Friend>, List<UMSGroup>> result) {
                setAdapter(result);
            }

            @Override
            public void onCancel() {

            }

            // A failed or cancelled search leaves the list as it was.
            @Override
            public void onFail(Throwable t) {

            }
        });

    }

    private void sendFileMsgsNew(ConversationLabel labelCid){
        startLoading("");
        List<Attachment> attachments = new ArrayList<>();
        Attachment att = MessageUtils.generateFileAttachment(mUrl, mFileSize, mFileName);
        attachments.add(att);
        UMSMessage message = MessageUtils.generateSendingMessage(labelCid, null, "file", attachments, null, false, 0);
        FileMessage fileMessage = new FileMessage(message);
        GroukSdk.getInstance().sendMessage(fileMessage, new MessageSenderListener() {
            @Override
            public void onSendFailed(UMSMessage msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(getString(R.string.send_msg_failed));
                    }
                });
            }

            @Override
            public void onSendStart(UMSMessage return_msg) {
            }

            @Override
            public void updateSendStatus(UMSMessage msg) {
            }

            @Override
            public void onSendSuccess(UMSMessage msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        showRedirectConfirm(labelCid);
                    }
                });
            }

        });
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps its data, so the list view
     * binding and the click listener are set up once.
     */
    private void setAdapter(Pair<List<Friend>, List<UMSGroup>> result){
        if (adapter == null) {
            adapter = new SearchLocalResultAdapter(result);
            searchResultRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new SearchLocalResultAdapter.Callback() {
                @Override
                public void callback(Object ret) {
                    // A row item is either a UMSGroup or a Friend; any other type leaves the
                    // target null and the tap does nothing.
                    ConversationLabel targetConvId = null;
                    String targetName = null;
                    if(ret instanceof UMSGroup) {
                        UMSGroup groupInfo = (UMSGroup)ret;
                        // Group and direct labels both carry the current user's uid; the third
                        // part is the group's objectId or the friend's uid.
                        targetConvId = new ConversationLabel(UMSConvType.GROUP, GroukSdk.getInstance().currentUid(), groupInfo.objectId);
                        targetName = groupInfo.name;
                    }else if(ret instanceof  Friend){
                        Friend friend = (Friend)ret;
                        targetConvId = new ConversationLabel(UMSConvType.DIRECT, GroukSdk.getInstance().currentUid(), friend.getUid());
                        targetName = friend.getDisplayName();
                    }
                    if(targetConvId != null) {
                        // Copies into effectively final locals so the lambda below can capture
                        // them.
                        ConversationLabel finalTarget = targetConvId;
                        String finalTargetName = targetName;
                        showConfirm(getString(R.string.if_send) + finalTargetName,
                                getString(R.string.send), v -> {
                                    // putExtra returns the launching intent itself, so any extras
                                    // it already held go back to the caller along with the label
                                    // string.
                                    setResult(RESULT_OK, getIntent().putExtra("result", finalTarget.toString()));
                                    finish();
                                });
                    }

                }
            });
        } else {
            adapter.setmData(result);
        }
    }

    private void showRedirectConfirm(ConversationLabel targetConvId){
        showConfirm("消息发送成功,是否前往查看?",
                getString(R.string.confirm),
                v -> {
                    finish();
                    ChatUtils.redirectToChat(Utils.getApp(), targetConvId);
                },
                getString(R.string.cancel),
                v -> {
                    finish();
                });
    }

    /**
     * Runs once the layout is bound. The search result is delivered on a later main-thread
     * message, so it arrives after the layout manager below is set.
     */
    @Override
    public void afterCreated() {
        getIntentData();
        search(null);
        searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvCancel.setOnClickListener(v -> {
            // Cancel returns RESULT_CANCELED with no data.
            setResult(RESULT_CANCELED);
            finish();
        });

        inputKeywords.addTextChangedListener(this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_file_forward;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips a change whose trimmed text equals the last scheduled keyword; for example, adding
        // a trailing space to "ab" schedules nothing.
        if (s.toString().trim().equals(keyWords)) {
            return;
        }

        // Drops the pending search so only the last edit within 50 ms runs: typing a, b, c 20 ms
        // apart yields one search for "abc".
        mHandler.removeCallbacks(this);
        keyWords = s.toString().trim();
        mHandler.postDelayed(this, 50);
    }

    /**
     * Debounce callback posted by afterTextChanged; it reads keyWords when it fires, which is the
     * latest trimmed text.
     */
    @Override
    public void run() {
        search(keyWords);
    }
}
