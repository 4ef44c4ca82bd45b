/*
 * Contract for a loading indicator that can be shown, dismissed, relabelled by text or string
 * resource, made cancelable, recycled and given a cancel listener.
 */
package com.mirotix.android.wahoo.ui.dialog;

public interface IMessageLoader {

    void show();


    /**
     * 取消加载
     */
    void dismiss();

    /**
     * 更新提示信息
     */
    void updateMessage(String message);


    /**
     * 更新提示信息
     */
    void updateMessage(int strId);

    void setCancelable(boolean cancel);


    boolean isLoading();


    void recycle();

    void setLoadingCancelListener(LoadingCancelListener listener);


}
