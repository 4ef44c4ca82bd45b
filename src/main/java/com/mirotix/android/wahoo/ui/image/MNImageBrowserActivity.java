/*
 * Shows a list of image paths or urls in a full-screen pager and returns the last shown position
 * when closed. afterCreated takes the listener handed over by MNImageBrowser, reads the images and
 * start position, and sets an adapter that creates one PhotoView per page, tagged with its
 * position. A page change moves the shared-element name, updates the number and tells the
 * listener. MNGestureView may swipe only while the current page is not zoomed in. While swiping
 * the background fades, and releasing either restores it or closes the screen. currentPosition is
 * shared by the adapter, the indicator, the gesture check and the result.
 */
package com.mirotix.android.wahoo.ui.image;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.image.listeners.OnPageChangeListener;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.widget.CircleIndicator;
import com.mirotix.android.wahoo.widget.MNGestureView;
import com.mirotix.android.wahoo.widget.MNViewPager;
import com.mirotix.android.wahoo.widget.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen image pager started by MNImageBrowser. Pages zoom with a pinch or a double tap; a tap,
 * back or a drag down (when not zoomed) closes it, returning the shown position so the opener's
 * shared element animates back to the matching thumbnail.
 */
public class MNImageBrowserActivity extends BaseActivity implements MNGestureView.OnSwipeListener {
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_POSITION = "position";
    /** Handed over by MNImageBrowser; taken (and cleared) when the screen is created. */
    public static OnPageChangeListener onPageChangeListener;

    @BindView(R.id.fl_out)
    public FrameLayout fl_out;
    @BindView(R.id.rl_black_bg)
    public RelativeLayout rl_black_bg;
    @BindView(R.id.viewPagerBrowser)
    public MNViewPager viewPagerBrowser;
    @BindView(R.id.mnGestureView)
    public MNGestureView mnGestureView;
    @BindView(R.id.circleIndicator)
    public CircleIndicator circleIndicator;
    @BindView(R.id.numberIndicator)
    public TextView numberIndicator;
    @BindView(R.id.rl_indicator)
    public RelativeLayout rl_indicator;
    @BindView(R.id.ll_custom_view)
    public LinearLayout ll_custom_view;
    @BindView(R.id.browser_root)
    public RelativeLayout browserRoot;

    public ArrayList<String> images;
    /**
     * Index of the page being shown; it starts as the intent's position and follows
     * onPageSelected.
     */
    public int currentPosition;
    public OnPageChangeListener pageChangeListener;

    @Override
    public int getLayoutResource() {
        // The window is made full-screen as a side effect of supplying the layout resource.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_mnimage_browser;
    }

    @Override
    public void afterCreated() {
        // The listener is copied into an instance field and the static one is cleared, so it is
        // not held after this screen or reused by a later browser started without a listener.
        pageChangeListener = onPageChangeListener;
        onPageChangeListener = null;
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        // A missing extra gives an empty pager instead of a null list that getCount would fail on.
        if (images == null) {
            images = new ArrayList<>();
        }
        currentPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);

        viewPagerBrowser.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(MNImageBrowserActivity.this);
                // The Integer tag is how onPageSelected and the gesture check find a page by
                // position, because the pager keeps only some pages as children.
                photoView.setTag(position);
                photoView.setOnClickListener(v -> onBackPressed());
                // Only the page the screen opens on gets the shared-element name at creation, so
                // the entry animation lands on that page.
                if (position == currentPosition) {
                    photoView.setTransitionName(getString(R.string.share_element_name));
                }
                // FileUtil.getUsefulPath maps the entry to a path. If that path names an existing
                // file, Glide loads the file; otherwise it loads the string itself. A failed load
                // shows ic_load_failed.
                String path = FileUtil.getUsefulPath(images.get(position));
                File file = path == null ? null : new File(path);
                Glide.with(MNImageBrowserActivity.this).load(file != null && file.isFile() ? file : path)
                        .apply(new RequestOptions().error(R.mipmap.ic_load_failed)).into(photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The current item is set before the page listener is added, so selecting the opening page
        // does not call the listener.
        viewPagerBrowser.setCurrentItem(currentPosition);
        viewPagerBrowser.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // only the page shown carries the shared-element name
                for (int i = 0; i < viewPagerBrowser.getChildCount(); i++) {
                    View page = viewPagerBrowser.getChildAt(i);
                    // Integer.valueOf(position).equals compares by value against the Integer tag
                    // set in instantiateItem; every page with another tag loses the name.
                    page.setTransitionName(Integer.valueOf(position).equals(page.getTag()) ? getString(R.string.share_element_name) : null);
                }
                showNumber();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });

        // a single image needs no indicator; up to 9 get dots, more get "n/total"
        rl_indicator.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        if (images.size() <= 9) {
            circleIndicator.setViewPager(viewPagerBrowser);
            numberIndicator.setVisibility(View.GONE);
        } else {
            circleIndicator.setVisibility(View.GONE);
            showNumber();
        }

        mnGestureView.setOnGestureListener(() -> {
            // The check answers true when no page has the current tag, when the page is not a
            // PhotoView, or when its scale is at most 1; a zoomed page answers false.
            View page = viewPagerBrowser.findViewWithTag(currentPosition);
            return !(page instanceof PhotoView) || ((PhotoView) page).getScale() <= 1f;
        });
        mnGestureView.setOnSwipeListener(this);
    }

    private void showNumber() {
        // Shows the 1-based position, so currentPosition 2 with 12 images reads "3/12". It also
        // runs when dots are used, but the number view is hidden then.
        numberIndicator.setText((currentPosition + 1) + "/" + images.size());
    }

    @Override
    public void onSwiping(float distance) {
        rl_indicator.setVisibility(View.GONE);
        // Background alpha falls linearly with swipe distance and is clamped to 0.3–1: a distance
        // of 0 gives 1, 250 gives 0.5, and 350 or more gives 0.3.
        float alpha = 1.0f - distance / 500;
        rl_black_bg.setAlpha(Math.max(0.3f, Math.min(1.0f, alpha)));
    }

    @Override
    public void overSwipe() {
        // Puts the indicator back by the same rule as afterCreated: shown only for more than one
        // image.
        rl_indicator.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        rl_black_bg.setAlpha(1.0f);
    }

    @Override
    public void downSwipe() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // the opener's onActivityReenter reads these extras
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_POSITION, currentPosition));
        // supportFinishAfterTransition plays the return shared-element transition before the
        // screen finishes.
        supportFinishAfterTransition();
    }
}
