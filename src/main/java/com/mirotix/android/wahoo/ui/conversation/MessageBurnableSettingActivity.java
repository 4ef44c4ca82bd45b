/*
 * Shows the burn times from a resource array as a single-choice list. Once a time is picked and
 * confirmed from the title bar, it posts a BurnableEvent with that value on the default EventBus
 * and goes back. checkedIndex holds the picked row and is shared by the row click handler, the
 * check mark binding and enableBurn.
 */
package com.mirotix.android.wahoo.ui.conversation;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.BurnableEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.TimeUtil;
import com.mirotix.android.wahoo.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessageBurnableSettingActivity extends BaseActivity {

    public BaseQuickAdapter<Integer, BaseViewHolder> adapter;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * A value of -1 means nothing is picked; the title bar button stays switched off until a row
     * click sets this.
     */
    public int checkedIndex = -1;
    public int[] timeArray;

    private void enableBurn(){
        // The index matches the list position because setAdapter copies the array in its original
        // order.
        int burnTime =timeArray[checkedIndex];
        // publish the chosen burn time
        org.greenrobot.eventbus.EventBus.getDefault().post(new BurnableEvent(burnTime));
        onBackPressed();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_burnable_setting;
    }

    @Override
    public void afterCreated() {
        timeArray = getResources().getIntArray(R.array.burn_time_array);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // OK stays off until a row is picked.
        titleBar.setEnableTextBtn(false);
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableBurn();
            }
        });
        setAdapter();
    }

    public void setAdapter() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < timeArray.length; i++) {
            list.add(timeArray[i]);
        }
        adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_burn_time, list) {
            @Override
            public void convert(@NotNull BaseViewHolder baseViewHolder, @Nullable Integer integer) {
                baseViewHolder.setText(R.id.textView, TimeUtil.secToBurnTime(integer));
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition can return -1 (RecyclerView.NO_POSITION) for a row
                        // being removed, which switches the button off again.
                        checkedIndex = baseViewHolder.getAdapterPosition();
                        titleBar.setEnableTextBtn(checkedIndex > -1);
                        // A full rebind moves the check mark, because convert shows checkFlag only
                        // on the row at checkedIndex.
                        notifyDataSetChanged();
                    }
                });

                baseViewHolder.setVisible(R.id.checkFlag, baseViewHolder.getAdapterPosition() == checkedIndex);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
