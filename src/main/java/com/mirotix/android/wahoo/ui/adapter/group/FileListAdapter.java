/*
 * Lists group files and opens an action menu when a row is tapped: forward, download, collect and,
 * for permitted users, delete. The actions call the SDK's promise-based methods. Delete removes
 * the row on the UI thread only after the server reports success, and collect shows a toast on
 * success. The adapter also unsubscribes each recycled holder from EventBus, pairing with the
 * holder's own registration so that recycled rows stop reacting to transfers of files they no
 * longer show.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.object.GroupUser;
import com.bean.pagasus.core.CollectionTypeEnums;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.conversation.group.files.FileForwardActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.ui.dialog.CenterConfirmDialog;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.download.DownloadUtils;

import app.model.group.GroupFile;

import app.promise.DoneCallback;
import app.promise.FailCallback;

import app.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter<GroupFile> {

    /**
     * Login user whose role and id decide whether delete is offered; when it is null, delete is
     * hidden.
     */
    public GroupUser user;

    public FileListAdapter(GroupUser user) {
        this.user = user;
    }


    /**
     * Leaves user null, so rows built through this constructor never offer delete.
     */
    public FileListAdapter(ArrayList<GroupFile> files) {
        setDatas(files);
    }

    @Override
    public BaseViewHolder<GroupFile> onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        FileItemHolder holder = FileItemHolder.NewHolder(inflater, parent);
        return holder;
    }

    private void del(final GroupFile item) {
        // Runs asynchronously: done receives the server's answer and fail receives the error.
        UMSPromise<Boolean> promise = GroukSdk.getInstance().deleteGroupFile(item.gid, item.id);
        promise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                // A false result leaves the list unchanged and shows no message.
                if (aBoolean) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because the callback may come from another
                            // thread; removal is by equality rather than position, so the row goes
                            // even if its position changed since the tap.
                            getDatas().remove(item);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    private void forward(GroupFile item) {
        // Hands the file's id, URL, size and name to the forward screen.
        FileForwardActivity.Forward(item.id, item.fileUrl, item.fileSize, item.fileName);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<GroupFile> holder, int position) {
        ((FileItemHolder) holder).setLoginUser(user);
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] menus = new String[]{
                        CommonUtils.getString(R.string.forward)
                        , CommonUtils.getString(R.string.download)
                        , CommonUtils.getString(R.string.collection)
                };
                // The base menu has three entries; creators, admins and the file's uploader (user
                // id equal to the file's uid) get a fourth, delete, at index 3.
                if (user != null) {
                    if (user.role == GroupUser.Role.CREATOR || user.role == GroupUser.Role.ADMIN || user.userId.equals(getItem(position).uid)) {
                        menus = new String[]{
                                CommonUtils.getString(R.string.forward),
                                CommonUtils.getString(R.string.download),
                                CommonUtils.getString(R.string.collection),
                                CommonUtils.getString(R.string.del)
                        };
                    }
                }
                // The file is read at tap time and captured for the menu callbacks.
                GroupFile item = getItem(position);
                BottomMenuPopupDialog.showMenus(CommonUtils.getTopActivity(), menus, new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    // Inside this callback, position is the chosen menu index and shadows the
                    // outer row position; the indexes follow the order of menus.
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        //转发
                        if (position == 0) {
                            forward(item);
                        } else if (position == 1) {//下载
                            // Resolves the stored URL to a usable path; when that path is an
                            // existing local file, it is opened directly and no download starts.
                            String url = FileUtil.getUsefulPath(item.fileUrl);
                            if (FileUtils.isFileExists(url)) {
                                File file = FileUtils.getFileByPath(url);
                                if (file != null && file.exists()) {
                                    FileUtil.fileOperate(new File(url));
                                    return;
                                }
                            }
                            // Otherwise the download uses the original fileUrl, and the row's
                            // holder tracks its progress through events matched on the URL suffix.
                            DownloadUtils.download(item.fileUrl);
                        } else if (position == 2) {//收藏
                            // Collects the file as a group-file item and shows a toast when the
                            // promise completes.
                            UMSPromise<Boolean> promise = GroukSdk.getInstance().collect(CollectionTypeEnums.GROUP_FILE, item.id);
                            promise.done(new DoneCallback<Boolean>() {
                                @Override
                                public void onDone(Boolean aBoolean) {
                                    ToastUtils.showShort(CommonUtils.getString(R.string.collect_success));
                                }
                            });
                        } else if (position == 3) {//删除
                            // Delete asks for confirmation first; del runs only on confirm.
                            new CenterConfirmDialog(CommonUtils.getTopActivity())
                                    .updateMessage(CommonUtils.getString(R.string.delete_group_file_confirm))
                                    .confirmText(CommonUtils.getString(R.string.confirm))
                                    .onConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            del(item);
                                        }
                                    }).show();

                        }
                    }
                });
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder<GroupFile> holder) {
        super.onViewRecycled(holder);
        // Unsubscribes the recycled holder so it stops reacting to events for the file it showed
        // before; isRegistered skips holders that were already unsubscribed on detach.
        if (EventBus.getDefault().isRegistered(holder)) {
            EventBus.getDefault().unregister(holder);
        }
    }
}
