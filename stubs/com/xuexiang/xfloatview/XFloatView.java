// Stand-in for XFloatView (com.github.xuexiangjys:XFloatView), written for this project: a floating window added to
// the WindowManager as an application overlay; it can be dragged, snaps to the nearer side and reports taps.
package com.xuexiang.xfloatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public abstract class XFloatView implements View.OnTouchListener {
    private final Context mContext;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private final View mFloatRootView;
    private View.OnClickListener mOnFloatViewClickListener;
    private boolean mIsShowing;
    private float mDownX, mDownY;
    private int mStartX, mStartY;
    private boolean mMoved;

    public XFloatView(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatRootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        mFloatRootView.setOnTouchListener(this);
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = context.getResources().getDisplayMetrics().widthPixels;
        mParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;
        initFloatView();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initFloatView();

    protected abstract void initListener();

    /** Whether the window may be dragged. */
    protected abstract boolean canMoveOrTouch();

    /** Whether a dropped window snaps to the nearer side of the screen. */
    protected abstract boolean isAdsorbView();

    public Context getContext() {
        return mContext;
    }

    protected <T extends View> T findViewById(int id) {
        return mFloatRootView.findViewById(id);
    }

    public void setOnFloatViewClickListener(View.OnClickListener listener) {
        mOnFloatViewClickListener = listener;
    }

    public void show() {
        if (mIsShowing) return;
        mWindowManager.addView(mFloatRootView, mParams);
        mIsShowing = true;
    }

    /** Removes the window. */
    public void clear() {
        if (!mIsShowing) return;
        mWindowManager.removeViewImmediate(mFloatRootView);
        mIsShowing = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mParams.x;
                mStartY = mParams.y;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX, dy = event.getRawY() - mDownY;
                int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                if (canMoveOrTouch() && (mMoved || Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                    mMoved = true;
                    mParams.x = mStartX + (int) dx;
                    mParams.y = mStartY + (int) dy;
                    if (mIsShowing) mWindowManager.updateViewLayout(mFloatRootView, mParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    if (mOnFloatViewClickListener != null) mOnFloatViewClickListener.onClick(mFloatRootView);
                } else if (isAdsorbView() && mIsShowing) {
                    int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    mParams.x = mParams.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                    mWindowManager.updateViewLayout(mFloatRootView, mParams);
                }
                return true;
            default:
                return false;
        }
    }
}
