// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: the popup base, shown in a Dialog
// over the popup's activity (or the top activity) and placed by its PopupType.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.enums.PopupType;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private Dialog dialog;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** The layout of the popup's content; 0 when the popup builds its views itself. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Puts the content into the popup; runs once before onCreate. */
    protected void initPopupContent() {
        if (getChildCount() == 0 && getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public BasePopupView show() {
        if (isShow()) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        Activity activity = activityOf(getContext());
        if (activity == null) activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) return this;
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        dialog.setCancelable(popupInfo.isDismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(popupInfo.isDismissOnTouchOutside);
        placeWindow(dialog.getWindow(), activity);
        dialog.setOnShowListener(d -> onShow());
        dialog.setOnDismissListener(d -> {
            onDismiss();
            if (popupInfo.isDestroyOnDismiss) {
                removeAllViews();
                created = false;
            }
        });
        // The dialog is shown at once with no enter or exit animation in this stub, unlike XPopup,
        // which animates its popups in and out.
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void placeWindow(Window window, Activity activity) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!popupInfo.hasShadowBg) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (popupInfo.autoOpenSoftInput) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | (popupInfo.isMoveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING));
        }
        PopupType type = popupInfo.popupType != null ? popupInfo.popupType
                : this instanceof BottomPopupView ? PopupType.Bottom
                : this instanceof AttachPopupView ? PopupType.AttachView : PopupType.Center;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (type == PopupType.Bottom) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (type == PopupType.AttachView) {
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (popupInfo.touchPoint != null) {
                lp.x = (int) popupInfo.touchPoint.x;
                lp.y = (int) popupInfo.touchPoint.y;
            } else if (popupInfo.atView != null) {
                int[] at = new int[2];
                popupInfo.atView.getLocationOnScreen(at);
                lp.x = at[0];
                lp.y = at[1] + popupInfo.atView.getHeight();
            }
            lp.x += popupInfo.offsetX;
            // Near the bottom edge the popup opens upwards from the anchor.
            if (lp.y > metrics.heightPixels * 2 / 3) {
                lp.gravity = Gravity.BOTTOM | Gravity.START;
                lp.y = metrics.heightPixels - lp.y + (popupInfo.touchPoint == null && popupInfo.atView != null
                        ? popupInfo.atView.getHeight() : 0);
            }
        } else {
            lp.gravity = Gravity.CENTER;
            lp.width = (int) (metrics.widthPixels * 0.86f);
        }
        window.setAttributes(lp);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
