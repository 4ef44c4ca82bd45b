/*
 * Shows an emoji grid with a delete button and reports picks and deletes to one listener.
 * Construction only inflates and binds the layout. The grid is filled when initEmotions runs,
 * which hands the current listener to the adapter, so setOnEmotionOperationListener should come
 * first for picks to be reported.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.chat.EmojisAdapter;

public class EmotionLayout extends FrameLayout {

    @BindView(R.id.emojisRecV)
    public RecyclerView emojisRecV;
    @BindView(R.id.delEmotion)
    public ImageButton delEmotion;

    public EmojisAdapter adapter;
    public onEmotionOperationListener onEmotionOperationListener;
    /**
     * Becomes true on the first initEmotions call and is never reset.
     */
    public boolean initialized;

    public EmotionLayout(@NonNull Context context) {
        this(context, null);
    }

    public boolean hasInit(){
        return initialized;
    }

    public EmotionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and bound however the view is
     * created.
     */
    public EmotionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // With attachToRoot true, inflate returns this layout itself, so the binding searches the
        // whole inflated subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_chat_emojis, this, true);
        ButterKnife.bind(this,view);
    }

    public void initEmotions(){

        initialized = true;

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 8);
        emojisRecV.setHasFixedSize(true);
        emojisRecV.setLayoutManager(layoutManager);
        // Each call builds a new adapter from the emoji_array resource and replaces any earlier
        // one.
        adapter = new EmojisAdapter(getContext(), getResources().getStringArray(R.array.emoji_array));
        emojisRecV.setAdapter(adapter);

        // The adapter gets the listener held at this moment; a listener set later still gets
        // delete taps but not emoji picks.
        adapter.setEmotionOperationListener(onEmotionOperationListener);


    }

    @OnClick(R.id.delEmotion)
    public void onViewClicked() {
        // With no listener set, a delete tap is ignored.
        if (onEmotionOperationListener != null){
            onEmotionOperationListener.onEmotionDel();
        }
    }

    public interface onEmotionOperationListener {
        void onEmotionPick(String pickdEmoticonUnicode);
        void onEmotionDel();
    }

    public void setOnEmotionOperationListener(EmotionLayout.onEmotionOperationListener onEmotionOperationListener) {
        this.onEmotionOperationListener = onEmotionOperationListener;
    }
}
