/*
 * An AttachPopupView built from popup_moment_attach. onCreate labels the like button according to
 * whether the current user is in the moment's likeList, and wires the three buttons, each of which
 * closes the popup first. Like and unlike go through GroukSdk, and the result or the error is
 * handed to the UI thread before the callback runs or a toast shows.
 */
package com.mirotix.android.wahoo.widget.popup;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.AttachPopupView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;

import app.friend.bean.MomentDetail;
/**
 * The like / review / collect menu of a moment, opened at the moment's menu button.
 */
public class CustomAttachPopup extends AttachPopupView {

    public interface Callback {
        /** The moment as it is after a like or unlike. */
        void callback(MomentDetail item);

        void collect();

        void writeReview();
    }

    public final MomentDetail item;
    public final Callback mCallback;

    public CustomAttachPopup(@NonNull Activity context, MomentDetail item, Callback callback) {
        super(context);
        this.item = item;
        this.mCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_moment_attach;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        boolean liked = isLiked();
        TextView btnLike = findViewById(R.id.btnLike);
        // The label is fixed when the popup is created, but the click checks isLiked again and
        // sends the opposite state.
        btnLike.setText(liked ? R.string.moment_like_cancel : R.string.moment_like);
        btnLike.setOnClickListener(v -> {
            dismiss();
            like(!isLiked());
        });
        findViewById(R.id.btnReview).setOnClickListener(v -> {
            dismiss();
            mCallback.writeReview();
        });
        findViewById(R.id.btnCollect).setOnClickListener(v -> {
            dismiss();
            mCallback.collect();
        });
    }

    private boolean isLiked() {
        String uid = GroukSdk.getInstance().currentUid();
        // A missing like list or a missing current uid counts as not liked.
        for (int i = 0; item.likeList != null && i < item.likeList.size(); i++) {
            // Each like entry is read as a UMSJSONObject and matched on its userId.
            if (uid != null && uid.equals(((UMSJSONObject) item.likeList.get(i)).getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    private void like(boolean like) {
        // The callback receives whatever detail the done handler is given.
        GroukSdk.getInstance().likeMoment(item.moment.id, like)
                .done(detail -> ThreadUtils.runOnUiThread(() -> mCallback.callback(detail)))
                .fail(e -> ThreadUtils.runOnUiThread(() -> ToastUtils.showShort(e.getMessage())));
    }
}
