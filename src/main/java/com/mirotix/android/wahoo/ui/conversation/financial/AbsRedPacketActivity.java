package com.mirotix.android.wahoo.ui.conversation.financial;

import com.mirotix.android.wahoo.ui.BaseActivity;

/**
 * 定义相关的红包实现活动
 */
public abstract class AbsRedPacketActivity extends BaseActivity {

}
