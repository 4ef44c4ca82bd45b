/*
 * Lets the user tick several contacts and groups as forward targets and returns them to the caller
 * as a set of conversation labels. It can be started from an activity or from a fragment, both
 * under RequestCode.FORWARD_OBJECT_CHOOSE. Each keyword change is debounced 50 ms on the main
 * looper, and the lookup then runs on an IO thread before replacing the list data. The title bar's
 * text button reads the adapter's choose set and, when it is not empty, converts it and finishes
 * with RESULT_OK; cancel goes through back navigation.
 */
package com.mirotix.android.wahoo.ui.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.message.UMSConvType;
import com.bean.core.object.UMSGroup;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.core.RequestCode;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.search.SearchLocalResultAdapter;
import com.mirotix.android.wahoo.utils.SearchUtils;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

import app.common.CommonUtils;

import java.util.HashSet;
import java.util.List;

/**
 * @Description 选择消息要转发的对象文件  支持多选
 */
public class ForwardObjectMulteChooseActivity extends BaseActivity implements TextWatcher, Runnable {

    @BindView(R.id.inputKeywords)
    public AppCompatEditText inputKeywords;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;
    @BindView(R.id.searchResultRecyclerView)
    public RecyclerView searchResultRecyclerView;
    @BindView(R.id.stateView)
    public StatefulLayout stateView;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    public SearchLocalResultAdapter adapter;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public String keyWords;

    public String mFileId;
    public String mUrl;
    public long mFileSize;
    public String mFileName;

    public static void Forward(Activity activity) {
        Intent intent = new Intent(activity, ForwardObjectMulteChooseActivity.class);
        CommonUtils.startActivityForResult(activity, intent, RequestCode.FORWARD_OBJECT_CHOOSE);
    }

    public static void Forward(Fragment fragment) {
        Intent intent = new Intent(Utils.getApp(), ForwardObjectMulteChooseActivity.class);
        CommonUtils.startFragmentForResult(fragment, intent, RequestCode.FORWARD_OBJECT_CHOOSE);
    }

    /**
     * Maps each chosen item to a label from CommonUtils.buildConversationLabel with the current
     * user's uid: a UMSGroup uses its objectId and a Friend its uid. Items of other types are
     * skipped. The labels go into a HashSet, so equal labels collapse into one, and the set
     * travels as a Serializable extra under "result".
     */
    private void forward(HashSet<Object> chooseSet){

        HashSet<Object> cids = new HashSet<>();
        for(Object ret:chooseSet){
            if(ret instanceof UMSGroup) {
                UMSGroup groupInfo = (UMSGroup)ret;
                cids.add(CommonUtils.buildConversationLabel(UMSConvType.GROUP, GroukSdk.getInstance().currentUid(), groupInfo.objectId));
            }else if(ret instanceof Friend){
                Friend friend = (Friend)ret;
                cids.add(CommonUtils.buildConversationLabel(UMSConvType.DIRECT, GroukSdk.getInstance().currentUid(), friend.getUid()));
            }
        }

        // A fresh intent, so nothing from the launching intent goes back with the result.
        Intent intent = new Intent();
        intent.putExtra("result", cids);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getIntentData(){
        mFileId = getIntent().getStringExtra("fileId");
        mUrl = getIntent().getStringExtra("url");
        mFileSize = getIntent().getLongExtra("fileSize", 0L);
        mFileName = getIntent().getStringExtra("fileName");
    }

    /**
     * Runs the contact and group lookups with one keyword on an IO thread and passes the pair,
     * friends first, to setAdapter on the main thread; failure or cancel leaves the list
     * unchanged.
     */
    private void search(String keyWords){
        // look up contacts and groups off the main thread
        ThreadUtils.executeByIo(new ThreadUtils.Task<Pair<List<Friend>, List<UMSGroup>>>(){

            @Override
            public Pair<List<Friend>, List<UMSGroup>> doInBackground() throws Throwable {
                List<Friend> friends = SearchUtils.searchContact(keyWords);
                List<UMSGroup> group = SearchUtils.searchGroups(keyWords);
                return new Pair<>(friends, group);
            }

            @Override
            public void onSuccess(Pair<List<Friend>, List<UMSGroup>> result) {
                setAdapter(result);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });

    }

    /**
     * The first result creates the adapter with the extra true argument; later results only
     * replace its data, so the same adapter instance is kept across searches.
     */
    private void setAdapter(Pair<List<Friend>, List<UMSGroup>> result){
        if (adapter == null) {
            adapter = new SearchLocalResultAdapter(result, true);
            searchResultRecyclerView.setAdapter(adapter);
        } else {
            adapter.setmData(result);
        }
    }

    @Override
    public void afterCreated() {
        getIntentData();
        search(null);
        searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvCancel.setOnClickListener(v -> {
            // No result is set here; closing is left to back handling.
            onBackPressed();
        });

        inputKeywords.addTextChangedListener(this);

        // Turns on the title bar text button that triggers the forward.
        titleBar.setEnableTextBtn(true);

        // When CommonUtils.isEmpty reports the choose set empty, the tap does nothing and the
        // screen stays open.
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行转发动作
                if(adapter != null && !CommonUtils.isEmpty(adapter.getChooseSet())){
                    forward(adapter.getChooseSet());
                }
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_forward_object_multe_choose;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Ignores edits that leave the trimmed text equal to the last scheduled keyword.
        if (s.toString().trim().equals(keyWords)) {
            return;
        }

        // Cancels the pending search and re-posts it after 50 ms, so a burst of typing yields one
        // search for the final text.
        mHandler.removeCallbacks(this);
        keyWords = s.toString().trim();
        mHandler.postDelayed(this, 50);
    }

    /**
     * Fires on the main looper and searches with whatever keyWords holds at that moment.
     */
    @Override
    public void run() {
        search(keyWords);
    }
}
