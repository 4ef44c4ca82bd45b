/*
 * Builds a highlight guide that frames one view in a rounded rectangle, with the reminder text
 * shown as its title.
 */
package com.mirotix.android.wahoo.widget.guideview;

import android.app.Activity;
import android.view.View;

/**
 * 高亮引导图工具类
 */
public class GuideViewUtils {
    public static GuideCaseView buildView(Activity context, View view, String reminder) {
        return new GuideCaseView.Builder(context)
                .focusOn(view)
                .title(reminder)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(90)
                .build();
    }
}
