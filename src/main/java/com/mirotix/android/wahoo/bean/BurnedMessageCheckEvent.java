package com.mirotix.android.wahoo.bean;

/**
 * 焚毁消息检查事件
 */
public class BurnedMessageCheckEvent {
    // 只是一个触发的事件
}
