/*
 * Maps aj ordinals 0, 1 and 2 to case labels 1, 2 and 3 in an array sized by aj.values(); any
 * other ordinal keeps the default 0.
 */
package app.push.task;

import com.xiaomi.mipush.sdk.aj;

public class ActionTypeSwitchMap {
    public static final int[] $SwitchMap$com$xiaomi$mipush$sdk$aj = new int[aj.values().length];

    static {
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$aj[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$aj[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$aj[2] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
