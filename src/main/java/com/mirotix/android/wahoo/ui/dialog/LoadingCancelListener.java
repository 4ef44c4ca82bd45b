/*
 * Single-callback interface handed to IMessageLoader.setLoadingCancelListener.
 */
package com.mirotix.android.wahoo.ui.dialog;

public interface LoadingCancelListener {

    void onCancelLoading();


}
