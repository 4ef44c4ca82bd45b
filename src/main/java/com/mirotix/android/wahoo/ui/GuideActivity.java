/*
 * Onboarding pager that shows three image pages, or four when isItalk is true. It keeps one
 * indicator dot per child of layoutIndicator and highlights the dot of the current page. On every
 * page but the last, a Skip button shows; on the last page a Start button replaces it, and both
 * close the activity. Pages are built from a local GuideData list that the inline PagerAdapter and
 * the page listener both read, so the page count and the last-page test always agree.
 */
package com.mirotix.android.wahoo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mirotix.android.wahoo.R;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuideActivity extends BaseActivity {
    public SnapHelper mSnaphelper;

    @BindView(R.id.btnSkip)
    public TextView btnSkip;
    @BindView(R.id.layoutIndicator)
    public LinearLayout layoutIndicator;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.btnStart)
    public TextView btnStart;

    @Override
    public void afterCreated() {
        // Requires the indicator layout to have at least four children, because getChildAt returns
        // null for a missing index. The fourth dot starts hidden so that three pages show three
        // dots.
        layoutIndicator.getChildAt(3).setVisibility(View.GONE);
        List<GuideData> guides = new ArrayList<>();
        // Each entry pairs a title string with a drawable, but the pager below uses only the
        // image.
        guides.add(new GuideData(getString(R.string.guide_title1), R.drawable.indicate_page_1));
        guides.add(new GuideData(getString(R.string.guide_title2), R.drawable.indicate_page_2));
        guides.add(new GuideData(getString(R.string.guide_title3), R.drawable.indicate_page_3));
        CommonUtils.initChannel("CHANNEL_ID");
        if (isItalk()) {
            // The isItalk branch shows the fourth dot and adds a fourth page, keeping the dot
            // count in step with the page count.
            layoutIndicator.getChildAt(3).setVisibility(View.VISIBLE);
            guides.add(new GuideData(getString(R.string.guide_title3), R.drawable.indicate_page_4));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guides.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key object, so a plain
                // identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.layout_guide_item, container, false);
                ImageView imageView = view.findViewById(R.id.imageView);
                if (imageView != null) {
                    imageView.setImageResource(guides.get(position).getImgResId());
                }
                // PagerAdapter requires the adapter to add the page view to the container itself
                // before returning it.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same view that instantiateItem added and returned for this position.
                container.removeView((View) object);
            }
        });
        btnSkip.setOnClickListener(v -> {
            finish();
        });
        btnStart.setOnClickListener(v -> {
            finish();
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager does not fire this for the starting page, so page 0's dot and button
                // state come from the layout.
                changeIndicator(position);
                // The last index is guides.size() - 1. With three pages, position 2 shows Start
                // and hides Skip, and positions 0 and 1 do the reverse; with four pages the switch
                // happens at position 3.
                btnStart.setVisibility(position == guides.size() - 1 ? View.VISIBLE : View.GONE);
                btnSkip.setVisibility(position == guides.size() - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void changeIndicator(int position) {
        // Loops over the indicator's children rather than the pages, so a hidden fourth dot is
        // still reset to unselected.
        for (int i = 0; i < layoutIndicator.getChildCount(); i++) {
            if (i != position) {
                layoutIndicator.getChildAt(i).setBackgroundResource(R.drawable.indicator_unselected);
            } else {
                layoutIndicator.getChildAt(i).setBackgroundResource(R.drawable.indicator_selected);
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_guiude;
    }

    /**
     * List adapter for a layout with an imageView and a title view, filling both from a GuideData
     * item.
     */
    public class GuiderAdapter extends BaseQuickAdapter<GuideData, BaseViewHolder> {

        public GuiderAdapter(int layoutResId, @Nullable List<GuideData> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(@NotNull BaseViewHolder helper, @Nullable GuideData item) {
            helper.setImageResource(R.id.imageView, item.getImgResId());
            helper.setText(R.id.title, item.getTitle());
        }
    }

    /**
     * Inner (non-static) class, so each instance holds a reference to the enclosing activity. The
     * setters return this so that calls can be chained.
     */
    public class GuideData {
        public String title;
        public int imgResId;

        public GuideData(String title, int imgResId) {
            this.title = title;
            this.imgResId = imgResId;
        }

        public int getImgResId() {
            return imgResId;
        }

        public GuideData setImgResId(int imgResId) {
            this.imgResId = imgResId;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public GuideData setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
