/*
 * A title bar that inflates its own layout, binds its child views with ButterKnife and configures
 * them once in the constructor from the MyTitlebar styled attributes: back button, title,
 * status-bar spacer, text button, menu icon, background color and elevation. After that, the
 * public methods swap between the text button and the menu icon, switch themes and replace
 * listeners. The back button calls mOnBackClickListener through a wrapper, so
 * setOnBackPressedListener can change its behavior after construction. By default, back calls
 * onBackPressed on the hosting AppCompatActivity.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;

import app.common.CommonUtils;

public class Titlebar extends LinearLayout {

    public String title;
    public final TypedArray ta;
    public final boolean backable;
    public View.OnClickListener mOnBackClickListener;
    public String btnText;
    public float mEvalation;

    @BindView(R.id.title)
    public TextView tvTitle;
    @BindView(R.id.btnBack)
    public ImageButton btnBack;
    @BindView(R.id.fixView)
    public View fixView;
    @BindView(R.id.btnMenu)
    public ImageButton btnMenu;
    @BindView(R.id.textBtn)
    public TextView textBtn;

    public boolean fixAble;

    public int backIconSrc;
    public int menuIconSrc;
    public int customBgRes;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by styleable index, and the array is recycled right away, so the ta
        // field must not be read after construction.
        ta = context.obtainStyledAttributes(attrs, R.styleable.MyTitlebar);
        title = ta.getString(1);
        backable = ta.getBoolean(0, true);
        fixAble = ta.getBoolean(6, false);
        backIconSrc = ta.getResourceId(3, 0);
        menuIconSrc = ta.getResourceId(7, 0);
        customBgRes = ta.getResourceId(4, 0);
        btnText = ta.getString(2);
        // -1 marks "not set"; initView replaces it with a 0.5 dp default.
        mEvalation = ta.getFloat(5, -1);
        ta.recycle();


        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_backable_titlebar, this, true);
        // Must follow inflate, since the bound views exist only once the layout is attached to
        // this view.
        ButterKnife.bind(this, this);

        // Default back action; it does nothing when the context is not an AppCompatActivity.
        mOnBackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof AppCompatActivity) {
                    ((AppCompatActivity)getContext()).onBackPressed();
                }
            }
        };

        if (backable) {
            if (backIconSrc != 0) {
                btnBack.setImageResource(backIconSrc);
            }
            // Reads the field at click time instead of capturing the listener, so a later
            // setOnBackPressedListener takes effect, and setting it to null makes back do nothing.
            btnBack.setOnClickListener(v -> {
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick(v);
                }
            });
        } else {
            btnBack.setVisibility(GONE);
        }

        tvTitle.setText(title);

        // The spacer is given the status bar height so the bar's content sits below the status bar
        // area.
        if (fixAble) {
            fixView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lp = fixView.getLayoutParams();
            lp.height = CommonUtils.getStatusBarHeight();
            fixView.setLayoutParams(lp);
        } else {
            fixView.setVisibility(GONE);
        }

        // Only a null text hides the button; an empty string would still show it.
        if (btnText != null) {
            textBtn.setVisibility(VISIBLE);
            textBtn.setText(btnText);
        } else {
            textBtn.setVisibility(GONE);
        }

        if (menuIconSrc != 0) {
            btnMenu.setImageResource(menuIconSrc);
            btnMenu.setVisibility(VISIBLE);
        } else {
            btnMenu.setVisibility(GONE);
        }

        // customBgRes is passed to getColor, so it must name a color resource.
        if (customBgRes == 0) {
            setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            setBackgroundColor(getResources().getColor(customBgRes));
        }

        if (mEvalation == -1) {
            setElevation(CommonUtils.dp(0.5f));
        } else {
            setElevation(mEvalation);
        }
    }

    public void hideMenuBtn() {
        btnMenu.setVisibility(GONE);
    }

    public void hideTextBtn() {
        // Empties btnText rather than nulling it; the null check covers calls made when textBtn is
        // not bound.
        btnText = "";
        if (textBtn != null) {
            textBtn.setVisibility(GONE);
        }
    }

    public void setEnableTextBtn(boolean enable){
        textBtn.setEnabled(enable);
    }

    public void setMenuClickListener(OnClickListener listener) {
        // Has no effect unless a menu icon was set, through the attribute or showMenuIcon, because
        // menuIconSrc stays 0 otherwise.
        if (menuIconSrc != 0) {
            btnMenu.setOnClickListener(listener);
        }
    }

    public void setMomentDarkTheme() {
        setBackgroundColor(getResources().getColor(R.color.main_black));
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setVisibility(VISIBLE);
    }

    public void setMomentTransparentTheme() {
        setBackgroundColor(getResources().getColor(R.color.transparent));
        tvTitle.setVisibility(GONE);
    }

    public void setOnBackPressedListener(OnClickListener clickListener) {
        this.mOnBackClickListener = clickListener;
    }

    public void setTextBtnClickListener(OnClickListener listener) {
        textBtn.setOnClickListener(listener);
    }

    /**
     * The field changes at once, but the TextView updates on a later main-thread pass, so this can
     * be called from any thread, and reading tvTitle right after it still gives the old text.
     */
    public void setTitle(final String title) {
        this.title = title;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(title);
            }
        });
    }

    public void showMenuBtn() {
        btnMenu.setVisibility(VISIBLE);
    }

    public void showMenuIcon(@DrawableRes int resId, OnClickListener listener) {
        hideTextBtn();

        // A resId of 0 falls back to the ic_more_horiz drawable.
        menuIconSrc = resId != 0 ? resId : R.drawable.ic_more_horiz;

        btnMenu.setImageResource(menuIconSrc);
        btnMenu.setVisibility(VISIBLE);
        btnMenu.setOnClickListener(listener);
    }

    /**
     * Hides the menu icon and shows the text instead; a null text hides the text button too, which
     * leaves neither visible.
     */
    public void showTextMenu(String text, OnClickListener listener) {
        hideMenuBtn();

        btnText = text;

        if (btnText != null) {
            textBtn.setVisibility(View.VISIBLE);
            textBtn.setText(btnText);
            textBtn.setOnClickListener(listener);
        } else {
            textBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the two-argument form, but it keeps whatever click listener textBtn already has.
     */
    public void showTextMenu(String text) {
        hideMenuBtn();

        btnText = text;

        if (btnText != null) {
            textBtn.setVisibility(View.VISIBLE);
            textBtn.setText(btnText);
        } else {
            textBtn.setVisibility(View.GONE);
        }
    }
}
