package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.enums.AddWays;

/**
 * Row for one way of adding; the check mark shows when it matches the current user's login type.
 */
public class AddWayItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.languageSimple)
    public TextView textView;
    @BindView(R.id.flagChecked)
    public ImageView flagChecked;

    public static final int redId = R.layout.item_holer_language;
    public boolean ischecked = false;

    public AddWayItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    public void load(AddWays addWay) {
        textView.setText(addWay.getName());
        // With no logged-in user the check mark keeps whatever visibility it had before.
        if (GroukSdk.getInstance().currentLoginUser() != null)
            flagChecked.setVisibility(GroukSdk.getInstance().currentLoginUser().findType == addWay.getType() ? View.VISIBLE : View.INVISIBLE);
    }
}
