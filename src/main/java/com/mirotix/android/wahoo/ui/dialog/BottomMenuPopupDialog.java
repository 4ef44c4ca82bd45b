/*
 * Bottom sheet menu on XPopup that lists strings in a RecyclerView, can mark one row as checked,
 * and has a cancel button. Callers either chain setStringData, setCheckable and
 * setOnItemClickListener on an instance, or use a static showMenus helper that does this and shows
 * it. When content is built, the adapter is made from mItems, and a row click dismisses the popup
 * before passing the click on. A static isShow flag, set in onShow and cleared in onDismiss, makes
 * the helpers do nothing while a menu of this class is on screen.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.enums.PopupType;
import com.mirotix.android.wahoo.R;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.PopupInfo;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BottomMenuPopupDialog extends BottomPopupView {
    /**
     * Row labels. They must be non-null when content is built, since the adapter wraps them with
     * Arrays.asList.
     */
    public String[] mItems;

    /**
     * Shared by all instances, so it tracks whether any menu of this class is open.
     */
    public static boolean isShow = false;
    public boolean checkable;
    /**
     * Row position that gets the check image, used only while checkable is true.
     */
    public int defaultCheckIndex;
    @BindView(R.id.cancel)
    public TextView cancel;

    public interface MenuItem {
        String getMenu();
    }

    public BottomMenuPopupDialog(@NonNull Context context) {
        super(context);
    }

    public OnItemClickListener onItemClickListener;

    public BottomMenuPopupDialog setStringData(String... items) {
        this.mItems = items;
        return this;
    }

    /**
     * A null array leaves mItems as it was; otherwise each label is taken from getMenu in order.
     */
    public BottomMenuPopupDialog setStringData(MenuItem... items) {
        if (items == null) {
            return this;
        }
        mItems = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            MenuItem item = items[i];
            mItems[i] = item.getMenu();
        }
        return this;
    }

    /**
     * When checkable is false the index is not stored, so defaultCheckIndex keeps its previous
     * value, which is 0 on a new instance.
     */
    public BottomMenuPopupDialog setCheckable(boolean checkable, int defaultCheckIndex) {
        this.checkable = checkable;
        if (checkable) {
            this.defaultCheckIndex = defaultCheckIndex;
        }
        return this;
    }

    public MyAdapter adapter;

    /**
     * Plain menu with no check marks and an index of -1.
     */
    public static void showMenus(Context context,String[] items,OnItemClickListener listener){
        if (isShow){
            return ;
        }
        showMenus(context, items, listener, false, -1);
    }

    public class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public MyAdapter(@Nullable String... datas) {
            super(R.layout.item_popup_menu_text_view, Arrays.asList(datas));
        }

        @Override
        public void convert(@NotNull BaseViewHolder baseViewHolder, @Nullable String item) {
            baseViewHolder.setText(R.id.tv_text, item);
            if (checkable) {
                if (baseViewHolder.getAdapterPosition() == defaultCheckIndex) {
                    baseViewHolder.setVisible(R.id.iv_image, true);
                } else {
                    baseViewHolder.setVisible(R.id.iv_image, false);
                }
            }
        }
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        // Assigns recyclerView and cancel by id here; this class makes no ButterKnife bind call.
        recyclerView = findViewById(R.id.recyclerView);
        cancel = findViewById(R.id.cancel);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new MyAdapter(mItems));
        // Dismisses before forwarding. The listener is optional and receives the adapter, row view
        // and position.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(adapter, view, position);
            }
        });

        cancel.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.moment_push_bottom_dialog;
    }

    public BottomMenuPopupDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public RecyclerView recyclerView;


    public static void showMenus(Context context, String[] items, OnItemClickListener listener, boolean checkable, int defaultCheckIndex) {
        if (isShow){
            return ;
        }
        BasePopupView popup = new BottomMenuPopupDialog(context).setStringData(items)
                .setCheckable(checkable, defaultCheckIndex)
                .setOnItemClickListener(listener);
        PopupInfo info = new PopupInfo();
        info.popupType = PopupType.Bottom;
        popup.popupInfo = info;
        popup.show();
    }

    /**
     * Unlike the String version, this returns early on a null array, since
     * setStringData(MenuItem...) would then leave mItems unset.
     */
    public static void showMenus(@NotNull Context context, @Nullable MenuItem[] items, @Nullable OnItemClickListener listener, boolean checkable, int defaultCheckIndex) {
        if (isShow || items == null){
            return ;
        }

        BasePopupView popup = new BottomMenuPopupDialog(context).setStringData(items)
                .setCheckable(checkable, defaultCheckIndex)
                .setOnItemClickListener(listener);
        PopupInfo info = new PopupInfo();
        info.popupType = PopupType.Bottom;
        popup.popupInfo = info;
        popup.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public BasePopupView show() {
        return super.show();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        isShow = false;
    }

    @Override
    public void onShow() {
        // isShow is raised before the superclass runs its show handling.
        isShow = true;
        super.onShow();
    }
}
