/*
 * Shows a group's shared files and, when allowed, lets the user pick up to nine files, upload
 * them, register them with the group, then reload the list. The static show method passes the
 * group id, a member's JSON and the upload flag; getDate turns that JSON back into a GroupUser for
 * the adapter. Each picker result becomes a batch with its own CountDownLatch, and per-file upload
 * results collect in uploadResults. When every batch's latch has reached zero, check triggers one
 * combined uploadGroupFiles call whose success stops the loading overlay and refetches the list.
 */
package com.mirotix.android.wahoo.ui.conversation.group.files;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.GroupUser;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.group.FileListAdapter;
import com.mirotix.android.wahoo.ui.conversation.sender.FileSender;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.model.UploadResultMessage;
import app.model.group.GroupFile;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import me.rosuh.filepicker.config.FilePickerManager;


/**
 * 群共享文件列表
 */

public class FileListActivity extends BaseActivity {
    /**
     * Its text button is the upload entry point, hidden unless canUpload is true.
     */
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    public FileListAdapter adapter;

    public String targetId;
    public GroupUser user;
    public boolean canUpload;
    /**
     * One latch is added per picked batch; check sums the counts of every latch in this list to
     * decide whether all uploads have finished.
     */
    public List<CountDownLatch> countDownLatches = new ArrayList<>();
    /**
     * Accumulates per-file results across batches until uploadToGroupAfterFinish joins them and
     * clears the list.
     */
    public List<UploadResultMessage> uploadResults = new ArrayList<>();

    /**
     * Together with count, this is the page request sent by getFileList; nothing shown here
     * changes either value.
     */
    public int page = 1;
    public int count = 20;

    /**
     * The JSON object travels as a serializable extra and is read back in getDate as a HashMap, so
     * it must deserialize as one or the cast there throws.
     */
    public static void show(UMSJSONObject jsonObject, String targetId, boolean canUpload) {
        Intent intent = new Intent(Utils.getApp(), FileListActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("user", jsonObject);
        intent.putExtra("canUpload", canUpload);
        CommonUtils.startActivity(intent);
    }

    private void getDate() {
        targetId = getIntent().getStringExtra("targetId");
        HashMap hashMap = (HashMap) getIntent().getSerializableExtra("user");
        canUpload = getIntent().getBooleanExtra("canUpload", false);
        // user is never null: it stays a blank GroupUser when the extra is missing.
        user = new GroupUser();
        if (hashMap != null) {
            UMSJSONObject jsonObject = UMSJSONObject.fromObject(hashMap);
            user.initWithJSON(jsonObject);
        }
    }


    @Override
    public void afterCreated() {
        getDate();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        adapter = new FileListAdapter(user);
        recyclerView.setAdapter(adapter);

        // Without a group id no request is made and the list stays empty.
        if (targetId != null) {
            getFileList();
        }

        if (!canUpload) {
            titleBar.hideTextBtn();
        } else {
            titleBar.setEnableTextBtn(true);
            titleBar.setTextBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseFile();
                }
            });
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_file_list;
    }


    private void getFileList() {
        UMSPromise promise = GroukSdk.getInstance().getGroupFileList(targetId, page, count);
        // The cast assumes the SDK returns a Promise implementation, which is what provides done
        // and fail.
        Promise filePromise = (Promise) promise;
        filePromise.done(new DoneCallback<GroupFile[]>() {
            @Override
            public void onDone(final GroupFile[] groupFiles) {
                // An empty result leaves the adapter untouched, so the previously shown files
                // remain.
                if (!CommonUtils.isEmpty(groupFiles)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // adapter is nulled in onDestroy, so a response arriving after the
                            // screen closes is dropped here.
                            if (adapter != null) {
                                // Copies the array into a mutable ArrayList for setDatas.
                                setAdapter(new ArrayList<>(Arrays.asList(groupFiles)));
                            }
                        }
                    });

                }
            }
        });
        filePromise.fail(new FailCallback() {
            @Override
            public void onFail(@Nullable Throwable e) {

            }
        });
    }

    private void setAdapter(ArrayList<GroupFile> fileList) {
        adapter.setDatas(fileList);
    }

    private void chooseFile() {
        // Request code 1002 must match the check in onActivityResult; the picker allows at most
        // nine files.
        FilePickerManager.INSTANCE.from(this).maxSelectable(9).forResult(1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen paths are read from the picker manager, not from the result intent.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            sendFileMsg(FilePickerManager.INSTANCE.obtainData());
        }
    }

    private void sendFileMsg(List<String> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startLoading("");
            }
        });

        ArrayList<File> fileList = new ArrayList<>();
        final List<GroupFile> groupFiles = new ArrayList<>();
        // Each picked path gets a placeholder GroupFile marked "local" with the current time;
        // File.length() gives 0 for a path that does not exist.
        for (int i = 0; i < list.size(); i++) {
            final File file = new File(list.get(i));
            fileList.add(file);
            GroupFile fileitem = new GroupFile();
            fileitem.gid = targetId;
            fileitem.fileName = file.getName();
            fileitem.fileSize = file.length();
            fileitem.uid = GroukSdk.getInstance().currentLoginUser().id;
            fileitem.status = "local";
            fileitem.createTime = System.currentTimeMillis();
            fileitem.uid = GroukSdk.getInstance().currentLoginUser().id;
            groupFiles.add(fileitem);
        }
        // The latch starts at the batch's file count and is handed to FileSender, whose progress
        // check reads through getCount.
        final CountDownLatch countDownLatch = new CountDownLatch(fileList.size());
        countDownLatches.add(countDownLatch);
        FileSender.getInstance().sendFiles(fileList, countDownLatch, new FileSender.FileSendListener() {
            @Override
            public void onFinish() {
                check(groupFiles);
            }

            @Override
            public void onFailed(final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(throwable != null ? throwable.getMessage() : "");
                    }
                });
            }
        }, new FileSender.OnSingleFileUploadCallback() {
            @Override
            public void onUploadResult(UploadResultMessage result) {
                // Results from every batch pile up here in arrival order; their order decides the
                // order of the joined strings.
                uploadResults.add(result);
            }
        });
    }

    /**
     * Sums remaining counts across all batches. For example, batch A finished (0) and batch B with
     * 2 files pending gives 2, so nothing is registered yet; once B reaches 0, a single call
     * covers both batches.
     */
    private void check(List<GroupFile> groupFiles) {
        int i = 0;
        for (int j = 0; j < countDownLatches.size(); j++) {
            i += countDownLatches.get(j).getCount();
        }
        if (i == 0) {
            uploadToGroupAfterFinish(groupFiles);
        }
    }

    private void uploadToGroupAfterFinish(List<GroupFile> groupFiles) {
        StringBuilder fileName = new StringBuilder();
        StringBuilder url = new StringBuilder();
        StringBuilder fileSize = new StringBuilder();
        // Builds three parallel comma-joined lists, with a comma only between entries. Two results
        // give, for example, "a.pdf,b.png", "u1,u2" and "100,200".
        for (int i = 0; i < uploadResults.size(); i++) {
            String localName = null;
            UMSJSONObject attributes = uploadResults.get(i).attributes;
            if (attributes != null) {
                localName = attributes.getValueAsString("localFileName");
            }
            fileName.append(localName);
            url.append(uploadResults.get(i).url);
            fileSize.append(uploadResults.get(i).size);
            if (i < uploadResults.size() - 1) {
                fileName.append(",");
                url.append(",");
                fileSize.append(",");
            }
        }
        // Cleared before the request so the next batch starts with no leftover results.
        uploadResults.clear();
        UMSPromise promise = GroukSdk.getInstance().uploadGroupFiles(targetId, fileName.toString(), url.toString(), fileSize.toString());
        Promise uploadPromise = (Promise) promise;
        uploadPromise.done(new DoneCallback<GroupFile[]>() {
            @Override
            public void onDone(GroupFile[] objects) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                });
                // Runs on the callback's thread, but getFileList only starts a request and applies
                // its result through runOnUiThread.
                getFileList();
            }
        });
        uploadPromise.fail(new FailCallback() {
            @Override
            public void onFail(@Nullable final Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching and nulling the adapter makes the null check in getFileList drop late
        // responses.
        recyclerView.setAdapter(null);
        adapter = null;
    }
}
