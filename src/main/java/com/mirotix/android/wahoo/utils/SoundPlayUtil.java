/*
 * Plays a notification ring for a message once per importance level, using the important ring when
 * isVoice is true and the normal ring otherwise.
 */
package com.mirotix.android.wahoo.utils;

import android.media.AudioManager;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.conversation.agora.voip.AsyncPlayer;

import java.util.HashMap;

public class SoundPlayUtil {
    /**
     * Highest level already played for each message id.
     */
    public static HashMap<String, Integer> map = new HashMap<>();

    public static void play(String msgID, int level, boolean isVoice) {
        // Rings only when the level rises. For example, play("m1",1) rings, a second play("m1",1)
        // stays silent, and play("m1",2) rings again.
        if (!map.containsKey(msgID) || map.get(msgID) < level) {
            map.put(msgID, level);
            Uri ringUri;
            if (isVoice)
                ringUri = Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/" + R.raw.important_message_ring);
            else {
                ringUri = Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/" + R.raw.normal_message_ring);
            }
            // A fresh player is created for each ring, playing once without looping on the
            // notification stream.
            AsyncPlayer mNotificationPlayer = new AsyncPlayer("message");
            mNotificationPlayer.play(Utils.getApp(), ringUri, false, AudioManager.STREAM_NOTIFICATION);
        }
    }

}
