/*
 * Shows a location as a name and an address line, and can open it in LocationViewActivity on tap.
 * The constructors lead to init, which inflates the layout into this view and binds the two
 * labels. setLocation fills the labels from a Poi and keeps the Poi in mPoi.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.conversation.location.LocationViewActivity;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;

@SuppressWarnings("unused")
public class LocationMessageView extends RelativeLayout {
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.address)
    public TextView address;
    /**
     * The last Poi passed to setLocation, null until then.
     */
    public Poi mPoi;

    public LocationMessageView(Context context) {
        this(context, null);
    }

    public LocationMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationMessageView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public LocationMessageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }


    private void init() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.location_collect_message_view, this, true);
        ButterKnife.bind(this, this);
    }

    public LocationMessageView setLocation(final Poi poi, boolean needPlayer) {
        this.mPoi = poi;
        // A null poi throws here, after mPoi has already been set to null.
        name.setText(poi.getTitle());
        address.setText(poi.getAddress());
        // When needPlayer is true, tapping opens the location screen. When it is false, no
        // listener is set, so one set earlier stays.
        if (needPlayer) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocationViewActivity.showLocation(poi);
                }
            });
        }
        return this;
    }
}
