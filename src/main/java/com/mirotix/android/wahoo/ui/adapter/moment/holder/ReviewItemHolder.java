/*
 * Renders one comment under a moment as a single line of styled text. The line is a tappable name
 * prefix that opens the commenter's profile, followed by the comment body. init builds the spanned
 * text and attaches a long-press menu. showMenu offers copy, plus delete when the review belongs
 * to the signed-in user. delReview asks GroukSdk to remove the review and announces success on
 * EventBus.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.concurrent.UMSPromise;
import com.bean.pagasus.vto.PegasusMomentReviewVo;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.MomentReviewDeleteEvent;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.widget.LinkMovementClickMethod;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ReviewItemHolder extends BaseViewHolder<PegasusMomentReviewVo> {
    public static final int resId = R.layout.item_holder_moment_review;
    @BindView(R.id.container)
    public LinearLayout container;

    @BindView(R.id.text)
    public TextView textView;

    public ReviewItemHolder(@NonNull View itemView) {
        super(itemView);
        // The views are bound here, so they are usable as soon as newHolder returns.
        ButterKnife.bind(this, itemView);
    }

    /**
     * On success the delete event is posted through runOnUiThread with the review id so listeners
     * can drop the row; failures are silently dropped.
     */
    private void delReview() {

        UMSPromise<Boolean> promise = GroukSdk.getInstance().delReview(item.getReviewId());
        promise.done((Boolean result) -> ThreadUtils.runOnUiThread(() ->
                EventBus.getDefault().post(new MomentReviewDeleteEvent().setReviewId(item.getReviewId()))
        ));
        // Failures are ignored
        promise.fail(error -> {

        });
    }


    public static ReviewItemHolder newHolder(ViewGroup container) {
        // attachToRoot is false so that the RecyclerView adds the view itself; unlike the moment
        // holders, this layout is not wrapped by attachToBaseView.
        View view = LayoutInflater.from(container.getContext()).inflate(resId, container, false);
        return new ReviewItemHolder(view);
    }


    /**
     * For the author's own review the options are copy then delete; for others only copy.
     */
    public boolean showMenu(XPopup.Builder dialog, View v) {
        String[] mes;
        // Ownership comes from comparing the review's userId with the current uid, so getUserId()
        // must be non-null.
        if (item.getUserId().equals(AccountManager.getCurrentUid())) {
            mes = new String[]{StringUtils.getString(R.string.copy_text), StringUtils.getString(R.string.del)};
        } else {
            mes = new String[]{StringUtils.getString(R.string.copy_text)};
        }
        dialog.hasShadowBg(false);
        // Actions are chosen by position: index 0 copies the content and index 1 deletes.
        dialog.asAttachList(mes, null, (which, label) -> {
            if (which == 0) {
                ToastUtils.showShort(R.string.copyed_to_clipboard);
                ClipboardUtils.copyText(item.getContent());
            } else if (which == 1) {
                delReview();
            }

        }).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void init() {

        textView.setText("");
        SpanUtils utils = SpanUtils.with(textView);
        // A non-empty remark replaces the nickname: remark R with nickname N shows "R: ", and an
        // empty remark shows "N: ".
        utils.append((StringUtils.isEmpty(item.getRemark()) ? item.getNickName() : item.getRemark()) + ": ");
        // SpanUtils styles the segment appended last, so each style call must follow its append.
        utils.setForegroundColor(getResources().getColor(R.color.moment_text_color));
        utils.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UserInfoActivity.showUserInfo(item.getUserId());
            }


            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the name in the moment text color and removes the default link underline.
                ds.setColor(getResources().getColor(R.color.moment_text_color));
                ds.setUnderlineText(false);
            }
        });
        // A null content becomes an empty body, which leaves only the name prefix.
        utils.append((item.getContent() == null ? "" : item.getContent()));
        utils.setForegroundColor(getResources().getColor(R.color.main_black));

        utils.create();
        // ClickableSpan only receives taps when a link movement method is set.
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());


        // The popup uses the top activity at bind time, and watchView lets XPopup place the list
        // where textView was pressed.
        XPopup.Builder dialog = new XPopup.Builder(ActivityUtils.getTopActivity());
        dialog.watchView(textView);
        textView.setOnLongClickListener(v -> showMenu(dialog, v));

    }
}
