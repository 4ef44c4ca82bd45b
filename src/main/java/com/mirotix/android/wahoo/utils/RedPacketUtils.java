/*
 * Derives display text and state for red packet messages. generateMessage builds the claim notice
 * from sender and receiver data, putting 您 or 自己 in place of the current user. isFullyTakeOut and
 * isReceivedByMyself read the receivers list in the message attributes, and both return false when
 * the user is not logged in or when any field they need is missing or empty.
 */
package com.mirotix.android.wahoo.utils;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.mirotix.android.wahoo.core.GroukSdk;

import app.common.CommonUtils;

import java.util.ArrayList;

public class RedPacketUtils {

    /**
     * Returns null without visibleUsers; when it is present, both the receiver and sender objects
     * are read. With current uid u1: receiver u1 and sender u2 named X give "您领取了X的红包"; receiver
     * u3 named Y and sender u1 give "Y领取了您的红包"; receiver and sender both u1 give "您领取了自己的红包".
     */
    public static String generateMessage(UMSJSONObject data) {

        StringBuilder builder = new StringBuilder();

        // 来自API的JSON 需要取出 senderName, senderId;receiverName, receiverId;
        UMSJSONObject users = data.getJSONObject("visibleUsers");
        if (users != null) {
            String receiverId = users.getJSONObject("receiver").getString("receiverId");
            String receiverName = users.getJSONObject("receiver").getString("receiverName");
            String senderId = users.getJSONObject("sender").getString("senderId");
            String senderName = users.getJSONObject("sender").getString("senderName");

            String receiver;
            String sender;

            // 领取人是当前用户时显示"您"
            if (receiverId != null && receiverId.equals(GroukSdk.getInstance().currentUid())) {
                receiver = "您";
            } else {
                receiver = receiverName;
            }

            // 发红包的是当前用户时，区分是否自己领取自己的红包(senderId与receiverId相同)
            if (senderId != null && senderId.equals(GroukSdk.getInstance().currentUid())) {
                sender = senderId.equals(receiverId)?"自己":"您";
            } else {
                sender = senderName;
            }

            builder.append(receiver)
                    .append("领取了").append(sender)
                    .append("的红包");
            return builder.toString();
        }

        return null;
    }

    /**
     * @param message
     * @return 根据从后台返回的消息体内的额数据字段审核红包是否已被领完
     */
    public static boolean isFullyTakeOut(UMSMessage message) {

        if (message != null && message.getAttributes() != null) {

            // 未登录直接返回
            if (!GroukSdk.getInstance().hasLogin()) {
                return false;
            }

            // 将从消息体中根据键 'receivers'和 'totalNum' 取出数值
            ArrayList receivers;
            int totalNum = 0;

            // 不存在'receivers'字段则直接返回
            if (message.getAttributes().getJSONArray("receivers") != null) {
                receivers = message.getAttributes().getJSONArray("receivers");

                // 若receivers的条目为空直接返回
                if (CommonUtils.isEmpty(receivers)) {
                    return false;
                }
            } else {
                return false;
            }

            // A missing or non-positive totalNum means the packet never counts as fully taken.
            if (message.getAttributes().getValueAsInt("totalNum", 0) > 0) {
                totalNum = message.getAttributes().getValueAsInt("totalNum", 0);
            } else {
                return false;
            }

            // Only an exact match counts: 5 receivers with totalNum 5 is true, 3 of 5 is false,
            // and more receivers than totalNum is also false.
            if (totalNum > 0 && receivers.size() == totalNum) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * @param message
     * @return 根据从后台返回的消息体内的额数据字段审核是否领取到红包:即该红包是否被自己领取过
     */
    public static boolean isReceivedByMyself(UMSMessage message) {

        if (message != null && message.getAttributes() != null) {

            // 未登录直接返回
            if (!GroukSdk.getInstance().hasLogin()) {
                return false;
            }

            // 将从消息体中根据键 'receivers'取出领取人的列表
            ArrayList receivers;

            // 不存在'receivers'字段则直接返回
            if (message.getAttributes().getJSONArray("receivers") != null) {
                receivers = message.getAttributes().getJSONArray("receivers");

                // 若receivers的条目为空直接返回
                if (CommonUtils.isEmpty(receivers)) {
                    return false;
                }
            } else {
                return false;
            }

            // Only plain equality with the current uid string matches, so the list must hold uid
            // strings: ["u1", "u2"] with uid "u2" gives true.
            if (receivers.contains(GroukSdk.getInstance().currentUid())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
