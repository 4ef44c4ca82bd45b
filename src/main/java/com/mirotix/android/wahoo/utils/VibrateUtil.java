/*
 * Vibrates for 100 ms per tag only when second exceeds the largest value recorded for that tag,
 * creating the shared vibrator on first use. Example: ("a",3) vibrates, a repeat ("a",3) does not,
 * and ("a",4) does.
 */
package com.mirotix.android.wahoo.utils;

import android.app.Service;
import android.os.Vibrator;

import com.blankj.utilcode.util.Utils;

import app.common.CommonUtils;

import java.util.HashMap;

public class VibrateUtil {

    public static HashMap<String, Integer> map = new HashMap<>();

    public static void vibrate(String tag, int second) {
        if (!map.containsKey(tag) || map.get(tag) < second) {
            map.put(tag, second);
            if (CommonUtils.vibrator == null) {
                CommonUtils.vibrator = (Vibrator) Utils.getApp().getSystemService(Service.VIBRATOR_SERVICE);
            }
            if (CommonUtils.vibrator != null) {
                // second only gates the call; the duration is always 100 ms.
                CommonUtils.vibrator.vibrate(100);
            }
        }
    }

}
