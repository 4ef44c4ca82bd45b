/*
 * Screen for creating, editing or deleting one keyword auto-reply of a group. The static launchers
 * edit and create put the group id, a mode flag and, for edits, the existing id, keyword and reply
 * into the Intent; afterCreated reads them back into fields and sets the title, the delete button
 * and the save action to match the mode. Each server call shows a loader, then on the UI thread
 * either posts a GroupBotReplyUpdateOrCreateEvent and closes the screen, or toasts the error
 * message and stays open.
 */
package com.mirotix.android.wahoo.ui.conversation.group.robot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.GroupBotReplyUpdateOrCreateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.ContainsEmojiEditText;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.model.group.KeywordReply;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 创建或更新回复消息
 */
public class ReplyMsgEditActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.keywordsInput)
    public ContainsEmojiEditText keywordsInput;
    @BindView(R.id.replyInput)
    public EditText replyInput;
    @BindView(R.id.btnDel)
    public TextView btnDel;

    //用于判断是创建还是编辑修改
    public boolean isCreate;
    //编辑更新时参数有用
    public String id;
    /**
     * Original keyword and reply as passed in for editing; del reuses these, not the edited text,
     * to describe the removed item.
     */
    public String keywords;
    public String reply;
    //创建和删除需要带群id
    public String gid;


    /**
     * Opens the screen in edit mode, building the Intent against the application context; id is
     * later sent by update and del, gid by del.
     */
    public static void edit(String id, String keywords, String reply, String gid) {
        Intent intent = new Intent(Utils.getApp(), ReplyMsgEditActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("gid", gid);
        intent.putExtra("keywords", keywords);
        intent.putExtra("reply", reply);
        intent.putExtra("isCreate", false);
        CommonUtils.startActivity(intent);
    }

    /**
     * Only gid and the flag are sent, so id, keywords and reply stay null; create mode never
     * writes them into the inputs.
     */
    public static void create(String gid) {
        Intent intent = new Intent(Utils.getApp(), ReplyMsgEditActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("isCreate", true);
        CommonUtils.startActivity(intent);
    }


    @Override
    public int getLayoutResource() {
        return R.layout.activity_robot_reply_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this bind has run.
        ButterKnife.bind(this);
    }

    @Override
    public void afterCreated() {

        // A missing flag defaults to false, so an Intent without it opens in edit mode.
        isCreate = getIntent().getBooleanExtra("isCreate", false);

        id = getIntent().getStringExtra("id");
        keywords = getIntent().getStringExtra("keywords");
        reply = getIntent().getStringExtra("reply");
        gid = getIntent().getStringExtra("gid");

        // Edit mode pre-fills both inputs with the old values and is the only mode that shows and
        // wires the delete button.
        if (!isCreate) { //编辑
            keywordsInput.setText(keywords);
            replyInput.setText(reply);
            titleBar.setTitle(getString(R.string.robot_key_words_edit));
            btnDel.setVisibility(View.VISIBLE);

            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    del();
                }
            });
        } else {//创建
            titleBar.setTitle(getString(R.string.robot_key_words_create));
            btnDel.setVisibility(View.GONE);
        }

        // Enables the title bar's text button as the save action for both modes.
        titleBar.setEnableTextBtn(true);
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs must be non-blank by CommonUtils.isBlank; the first failing check
                // toasts and returns, so no request is sent.
                if (CommonUtils.isBlank(keywordsInput.getEditableText().toString())) {
                    ToastUtils.showShort(R.string.empty_keywords);
                    return;
                }
                if (CommonUtils.isBlank(replyInput.getEditableText().toString())) {
                    ToastUtils.showShort(R.string.empty_reply_msg);
                    return;
                }

                if (!isCreate) {
                    // Only the keyword is trimmed: a keyword typed as " hi " is sent as "hi",
                    // while the reply keeps its spaces.
                    update(keywordsInput.getEditableText().toString().trim(), replyInput.getEditableText().toString());
                } else {
                    create(keywordsInput.getEditableText().toString().trim(), replyInput.getEditableText().toString());
                }
            }
        });

    }


    /**
     * Sends the edited keyword and reply for the existing id; the loader stays up until one of the
     * two callbacks runs.
     */
    private void update(String keywords, String reply) {
        startLoading("");

        UMSPromise<KeywordReply> promise = GroukSdk.getInstance().updateRobotReply(id, keywords, reply);
        //转为Promise后分别注册成功和失败回调
        Promise<KeywordReply> deferred = (Promise) promise;
        deferred.done(new DoneCallback<KeywordReply>() {
            @Override
            public void onDone(KeywordReply umsGroupBotReply) {
                // The callbacks touch views and finish the Activity, so that work is posted
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        // RobotReplyListActivity matches this item by id, so the returned object
                        // replaces the old row there.
                        EventBus.getDefault().post(new GroupBotReplyUpdateOrCreateEvent(umsGroupBotReply));
                        finish();
                    }
                });
            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        // On failure the screen stays open with the user's input, so saving can be
                        // tried again.
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
            }
        });


    }


    /**
     * Creates a new reply under gid; the list screen appends the returned item because its id
     * matches no existing row.
     */
    private void create(String keywords, String reply) {
        startLoading("");

        UMSPromise<KeywordReply> promise = GroukSdk.getInstance().createRobotReply(gid, keywords, reply);
        //转为Promise后分别注册成功和失败回调
        Promise<KeywordReply> deferred = (Promise) promise;
        deferred.done(new DoneCallback<KeywordReply>() {
            @Override
            public void onDone(KeywordReply umsGroupBotReply) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        EventBus.getDefault().post(new GroupBotReplyUpdateOrCreateEvent(umsGroupBotReply));
                        finish();
                    }
                });
            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
            }
        });


    }

    /**
     * Deletes by id within gid; the Boolean result is not inspected, so any done callback is
     * treated as success.
     */
    private void del() {
        startLoading("");

        UMSPromise<Boolean> promise = GroukSdk.getInstance().delRobotReply(id, gid);
        //转为Promise后分别注册成功和失败回调
        Promise<Boolean> deferred = (Promise) promise;
        deferred.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        //用于移除item
                        KeywordReply item = new KeywordReply();
                        item.id = id;
                        item.keyword = keywords;
                        item.reply = reply;
                        EventBus.getDefault().post(new GroupBotReplyUpdateOrCreateEvent(item).setDel(true));
                        finish();
                    }
                });
            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });

            }
        });

    }

}
