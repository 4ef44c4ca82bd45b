/*
 * Dialog fragment that lets the signed-in user edit and send a friend request message.
 * onCreateView inflates and binds the layout, onViewCreated reads the target uid from the
 * arguments and fills in a default message with the user's nickname, and onStart widens the window
 * to full width. Send trims the text and passes it with the uid to GroukSdk. On success the
 * optional callback is posted to the UI thread and the fragment is dismissed; on failure a toast
 * shows the error.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;

import app.promise.Promise;
import app.promise.FailCallback;
import com.blankj.utilcode.util.ToastUtils;

public class FriendApplyMessageInputDialog extends AppCompatDialogFragment {
    @BindView(R.id.messageView)
    public EditText messageView;
    @BindView(R.id.btnCancel)
    public TextView btnCancel;
    @BindView(R.id.btnSend)
    public TextView btnSend;
    /**
     * Optional; set through setmCallback before sending to receive the server result.
     */
    public OnSendCallback mCallback;


    /**
     * Read from the "uid" argument, and null when that key is absent.
     */
    public String friendUid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_friend_apply_message_input, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    public OnSendCallback getmCallback() {
        return mCallback;
    }

    public FriendApplyMessageInputDialog setmCallback(OnSendCallback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    @Override
    public void onStart() {
        // The dialog exists by now, so its window can be sized to full width with the height
        // fitting the content.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set before showing, since getArguments is used with no null check.
        Bundle bundle = getArguments();
        friendUid = bundle.getString("uid", null);
        String userName = GroukSdk.getInstance().currentLoginUser().nickName;
        // The localized template takes the nickname as its format argument.
        String defaultMessage = String.format(getString(R.string.friend_apply_default_message), userName);
        messageView.setText(defaultMessage);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApply();
            }
        });
    }

    private void sendApply() {
        // Leading and trailing whitespace is trimmed, and an empty message is still sent.
        String message = messageView.getEditableText().toString().trim();
        UMSPromise<UMSJSONObject> promise = GroukSdk.getInstance()
                .applayFrind(friendUid, message);
        // The SDK's promise is cast to Promise to reach done and fail.
        Promise<UMSJSONObject> pending = (Promise<UMSJSONObject>) promise;
        // on success
        pending.done(result -> {
            if (mCallback != null) {
                // The callback is posted through runOnUiThread rather than called directly, while
                // dismiss() runs right away in the success handler.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.callbcak(result);
                    }
                });
            }
            dismiss();
        });
        // on failure
        pending.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                // The error message is appended right after the localized failure text; a null
                // message appends "null".
                ToastUtils.showShort(Utils.getApp().getString(R.string.friend_apply_failed) + e.getMessage());
            }
        });

    }

    /**
     * Receives the server's JSON response after a successful send.
     */
    public interface OnSendCallback {
        void callbcak(UMSJSONObject message);
    }
}
