/*
 * Shows a dialog where the user enters a remark name and a tag for the friend in userInfo, and
 * sends each non-empty entry to GroukSdk. The send handler sizes countDownLatch to the number of
 * non-empty fields before firing the requests. Each request's callback counts the latch down and
 * calls check. check closes the dialog and posts ContactChangeEvent only once the latch reaches
 * zero, so the dialog stays open until every request it started has answered. The remark callback
 * also writes the new name into the local Friend record and posts RemarkChangeEvent.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.concurrent.UMSPromise;
import com.bean.pagasus.core.TagTypeEnums;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.ContactChangeEvent;
import com.mirotix.android.wahoo.event.RemarkChangeEvent;

import app.common.CommonUtils;

import app.promise.ResponseCallback;
import app.promise.Promise;
import app.friend.bean.UserProfile;

import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

public class FriendRemarkSettingDialog extends BaseDialog {


    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.smallTitle1)
    public TextView smallTitle1;
    @BindView(R.id.remarkView)
    public EditText remarkView;
    @BindView(R.id.smallTitle2)
    public TextView smallTitle2;
    @BindView(R.id.tagView)
    public EditText tagView;
    @BindView(R.id.btnCancel)
    public TextView btnCancel;
    @BindView(R.id.btnSend)
    public TextView btnSend;

    public UserProfile userInfo;
    /**
     * Created fresh on each send and only polled through getCount, never awaited, so it works as a
     * counter of outstanding requests.
     */
    public CountDownLatch countDownLatch;

    public FriendRemarkSettingDialog(Context context, UserProfile userInfo) {
        super(context, R.style.XUIDialog_Custom_MiniLoading_Dart, R.layout.dialog_friend_remark_edit);
        this.userInfo = userInfo;
        // Binds the annotated view fields; this must come before initView, which uses them.
        ButterKnife.bind(this, this);
        initView();
    }

    /**
     * Does not bind views or call initView, so the view fields and userInfo stay null.
     */
    public FriendRemarkSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without a profile only Cancel is wired; Send gets no listener and does nothing.
        if (userInfo == null) {
            return;
        }
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: remark "Ann" and a blank tag give count 1, so one request runs and its
                // callback alone brings the latch to zero. If both fields are blank, nothing is
                // sent and the dialog just closes.
                int count = 0;
                if (remarkView.getEditableText().toString().trim().length() > 0) {
                    count++;
                }
                if (tagView.getEditableText().toString().trim().length() > 0) {
                    count++;
                }
                if (count > 0) {
                    countDownLatch = new CountDownLatch(count);
                } else {
                    dismiss();
                    return;
                }
                // Blocks a second tap from starting another round of requests while these are
                // outstanding.
                btnSend.setEnabled(false);
                if (remarkView.getEditableText().toString().trim().length() > 0) {
                    serRemark(remarkView.getEditableText().toString().trim());
                }
                if (tagView.getEditableText().toString().trim().length() > 0) {
                    setTag(tagView.getEditableText().toString().trim());
                }
            }
        });
    }

    private void check() {
        if (countDownLatch != null && countDownLatch.getCount() == 0) {
            // The callbacks may arrive off the main thread, so posting the event and dismissing
            // are handed to the UI thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ContactChangeEvent());
                    dismiss();
                }
            });
        }
    }

    private void serRemark(final String remark) {
        UMSPromise<Boolean> promise = GroukSdk.getInstance().setRemark(remark, userInfo.id);
        ((Promise) promise).always(new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(UMSPromise.State state, Boolean response, Throwable throwable) {
                // The returned state, response and throwable are not checked, so the local record
                // is updated and the latch counted down whatever the request's outcome.
                Friend friendInfo = Friend.searchOneById(userInfo.id);
                if (friendInfo != null) {
                    friendInfo.setRemarkName(remark);
                    friendInfo.save();
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RemarkChangeEvent().setFriendId(userInfo.id).setRemark(remark));
                    }
                });
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                check();
            }
        });
    }

    private void setTag(String tag) {
        UMSPromise<Boolean> promise = GroukSdk.getInstance().addTags(userInfo.id, tag,TagTypeEnums.FRIEND);
        ((Promise) promise).always(new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(UMSPromise.State state, Boolean response, Throwable throwable) {
                // Counts down whatever the tag request's outcome, for the same reason as the
                // remark callback, so check can still reach zero.
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                check();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Width is 80% of the screen and height wraps the content; on a 1080 px wide screen
            // the dialog is 864 px wide.
            window.setLayout((int) (CommonUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
