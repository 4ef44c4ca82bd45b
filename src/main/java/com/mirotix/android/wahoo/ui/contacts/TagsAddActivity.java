/*
 * Edits a list of tag strings for one target, then either uploads the list through GroukSdk or
 * only reports it. Two launchers put the target id, the starting tags and a TagTypeEnums in
 * extras; the second one also sets upload to false and uses "-1" as the id. afterCreated reads the
 * extras and loads history tags into allTagsView in the background. It fills flowTagsLayout with
 * the starting tags and then appends a TagEditView as its last child. Adding a typed tag also
 * selects it in allTagsView, and deleting one unselects it. The publish button calls saveTags,
 * which posts a TagsChangeEvent and closes the screen.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.bean.pagasus.core.TagTypeEnums;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.TagsChangeEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.FlowTagsLayout;
import com.mirotix.android.wahoo.widget.TagEditView;
import com.mirotix.android.wahoo.widget.TagView;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;

import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class TagsAddActivity extends BaseActivity {

    @BindView(R.id.icBack)
    public ImageView icBack;
    @BindView(R.id.btnPub)
    public Button btnPub;
    @BindView(R.id.flowTagsLayout)
    public FlowTagsLayout flowTagsLayout;
    @BindView(R.id.allTagsView)
    public FlowTagsLayout allTagsView;

    public String targetId;
    public String[] originTags;
    public TagTypeEnums tagTypeEnums;
    /**
     * Read with a default of true, so only addTagNotUpload turns uploading off.
     */
    public boolean upload;

    public static void addTag(String targetId, String[] tags, TagTypeEnums targetType) {
        Intent intent = new Intent(Utils.getApp(), TagsAddActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("originTags", tags);
        intent.putExtra("tagType", targetType);
        CommonUtils.startActivity(intent);
    }

    public static void addTagNotUpload(String[] tags, TagTypeEnums targetType) {
        Intent intent = new Intent(Utils.getApp(), TagsAddActivity.class);
        intent.putExtra("targetId", "-1");
        intent.putExtra("originTags", tags);
        intent.putExtra("tagType", targetType);
        intent.putExtra("upload", false);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_add_tags;
    }

    /**
     * Skips tags that flowTagsLayout already holds, so entering the same tag twice adds one view.
     * The index is count minus one, which places the tag just before the edit view: with [a, b,
     * edit] the count is 3 and the new tag goes to index 2.
     */
    private void addTagViewEnd(String tag) {
        if (flowTagsLayout.hasTag(tag)) {
            return;
        }

        TagView tagView = new TagView(flowTagsLayout, this, true);
        tagView.setContent(tag);
        tagView.setCheckedState();

        // keep the edit view as the last child
        flowTagsLayout.addView(tagView, flowTagsLayout.getChildCount() - 1);
    }

    /**
     * Only the done path is handled, and a null result adds nothing to allTagsView.
     */
    private void getAllTags() {
        ((Promise<String[]>) GroukSdk.getInstance()
                .getHistoryTags(tagTypeEnums))
                .done(new DoneCallback<String[]>() {

                    @Override
                    public void onDone(final String[] tags) {
                        if (tags != null) {
                            // The callback may run off the UI thread, so views are built in a
                            // posted Runnable.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < tags.length; i++) {
                                        TagView tagView = new TagView(allTagsView, TagsAddActivity.this, false);
                                        tagView.setContent(tags[i]);
                                        allTagsView.addView(tagView);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void getData() {
        targetId = getIntent().getStringExtra("targetId");
        originTags = getIntent().getStringArrayExtra("originTags");
        tagTypeEnums = (TagTypeEnums) getIntent().getSerializableExtra("tagType");
        // Extras are read once here; later code relies on these fields.
        upload = getIntent().getBooleanExtra("upload", true);
    }

    private void saveTags() {
        if (upload) {
            startLoading("");
            // Uploads whatever tags flowTagsLayout holds at the moment publish is pressed.
            Promise<Boolean> promise = (Promise<Boolean>) GroukSdk.getInstance()
                    .addTags(targetId, flowTagsLayout.getTags(), tagTypeEnums);
            promise.done((DoneCallback<Boolean>) params -> runOnUiThread(() -> {
                        stopLoading();
                        // The tags are read again from the layout, and an empty list is sent as
                        // null in this branch.
                        EventBus.getDefault().post(new TagsChangeEvent(targetId, CommonUtils.isNullOrEmpty(flowTagsLayout.getTags()) ? null : flowTagsLayout.getTags(), tagTypeEnums));
                        finish();
                    }));
            // On failure the screen stays open and shows the error message, so the user can press
            // publish again.
            promise.fail(params -> runOnUiThread(() -> {
                stopLoading();
                ToastUtils.showShort(params.getMessage());
            }));
        } else {
            // no upload needed, only notify listeners
            EventBus.getDefault().post(new TagsChangeEvent(targetId, flowTagsLayout.getTags(), tagTypeEnums));
            // Unlike the upload branch, an empty tag list is passed on as it is and not turned
            // into null.
            finish();
        }
    }

    @Override
    public void afterCreated() {
        getData();
        // Publishing is enabled from the start, so an unchanged or empty list can be saved.
        btnPub.setEnabled(true);

        icBack.setOnClickListener(view -> {
            finish();
        });

        btnPub.setOnClickListener(view -> {
            saveTags();
        });

        // Started before the local tags are built; the results arrive later on the UI thread.
        getAllTags();

        // Plain addView is enough here because the edit view is not yet a child. These tags are
        // not checked for duplicates, unlike the ones added through addTagViewEnd.
        if (!CommonUtils.isEmpty(originTags)) {
            for (int i = 0; i < originTags.length; i++) {
                TagView tagView = new TagView(flowTagsLayout, this, true);
                tagView.setContent(originTags[i]);
                tagView.setCheckedState();
                flowTagsLayout.addView(tagView);
            }
        }

        TagEditView tagEditView = new TagEditView(this);

        tagEditView.setCallback(new TagEditView.Callback() {
            @Override
            public void add(String tag) {
                addTagViewEnd(tag);
                allTagsView.select(tag);
            }

            @Override
            public void delete() {
                // Only the edit view is left, so there is no tag to delete.
                if (flowTagsLayout.getChildCount() <= 1) {
                    return;
                }

                // Targets the tag just before the edit view: with [a, b, edit] the count is 3,
                // which gives index 1, tag b.
                int selectPosition = flowTagsLayout.getChildCount() - 2;
                if (selectPosition > flowTagsLayout.getChildCount() - 1 || selectPosition < 0) {
                    return;
                }

                for (int i = 0; i < flowTagsLayout.getChildCount(); i++) {
                    if (flowTagsLayout.getChildAt(i) instanceof TagView) {
                        TagView tagView = (TagView) flowTagsLayout.getChildAt(i);

                        // The first delete press puts the last tag into its removable state, and a
                        // second press removes it and unselects it in allTagsView. Every other tag
                        // is reset to checked, so only the last tag can be waiting for removal.
                        if (i == selectPosition) {
                            String tagText = tagView.getContent();
                            if (tagView.isRemoveable()) {
                                flowTagsLayout.removeView(tagView);
                                allTagsView.unSelect(tagText);
                            } else {
                                tagView.setRemoveableState();
                            }
                        } else {
                            tagView.setCheckedState();
                        }
                    }
                }
            }
        });

        // Added last, so the count minus 1 and minus 2 used above point at the edit view and the
        // last tag.
        flowTagsLayout.addView(tagEditView, flowTagsLayout.getChildCount());

        allTagsView.setOnTagClickListener(tagView -> {
            // Selecting a history tag adds it to the edited list, and unselecting it removes it by
            // its text.
            if (tagView.isSelected()) {
                addTagViewEnd(tagView.getText().toString());
            } else {
                flowTagsLayout.removeTag(tagView.getText().toString());
            }
        });

    }
}
