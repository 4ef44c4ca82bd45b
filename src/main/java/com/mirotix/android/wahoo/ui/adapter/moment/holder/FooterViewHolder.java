/*
 * Shows the load-more state at the foot of a list as a progress bar plus a status text. noMore
 * persists across calls: once it is set, startLoading does nothing and init shows the end text,
 * until setNoMore(false) clears it.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;

public class FooterViewHolder extends BaseViewHolder {
    public static final int resId = R.layout.layout_footrt_load_more;
    public boolean noMore = false;

    public FooterViewHolder(@androidx.annotation.NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void init() {

        // init always hides the progress bar, so a rebound footer shows only text until
        // startLoading runs again.
        progressBar.setVisibility(View.GONE);
        if (textView != null)
            textView.setText(noMore ? "到底了" : "加载中");
    }


    public boolean isNomre() {
        return noMore;
    }

    /**
     * Sets the same flag that init reads, so later rebinds keep showing this text.
     */
    public void showNoMore() {
        noMore = true;
        progressBar.setVisibility(View.GONE);
        textView.setText("到底了");
    }

    public void startLoading() {
        // Once noMore is set, loading requests leave the footer unchanged.
        if (noMore) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("加载中");
    }

    public void loadFinish() {
        progressBar.setVisibility(View.GONE);
        textView.setText("加载完成");
    }

    public void loadError() {
        progressBar.setVisibility(View.GONE);
        textView.setText("加载失败");
    }

    @BindView(R.id.textView)
    public TextView textView;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }
}
