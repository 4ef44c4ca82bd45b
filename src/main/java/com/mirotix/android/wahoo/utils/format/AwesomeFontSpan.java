/*
 * A text span that draws a glyph stored in a string resource with the Font Awesome typeface and
 * can be turned back into its markup. wrap and unFormat both produce "<awesome-font[name]>", and
 * the CharSequence constructor strips the same prefix and suffix to recover name. Measuring and
 * drawing both go through apply. apply loads the typeface once per process and leaves the paint
 * unchanged if loading failed.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.Utils;

/**
 * A Font Awesome glyph, written in markup as "<awesome-font[name]>" where name is the string
 * resource holding the glyph (e.g. fa_link). The glyph is drawn with the font asset
 * "fontawesome-webfont.ttf" when the app has it.
 */
public class AwesomeFontSpan extends MetricAffectingSpan implements UnFormatSpan {
    private static final String PREFIX = "<awesome-font[";
    private static final String SUFFIX = "]>";
    /**
     * Shared by all spans. typefaceLoaded stops further load attempts, even after a failure.
     */
    private static Typeface typeface;
    private static boolean typefaceLoaded;

    public final String name;
    public final String display;

    /**
     * From the markup; a name with no string resource shows as the name itself.
     */
    public AwesomeFontSpan(CharSequence content) {
        String text = content.toString();
        // Expects the text to be exactly the markup. For example, "<awesome-font[fa_link]>" gives
        // fa_link. Input shorter than the prefix and suffix together makes substring throw.
        this.name = text.substring(PREFIX.length(), text.length() - SUFFIX.length());
        Resources resources = Utils.getApp().getResources();
        // getIdentifier returns 0 when no string has that name, hence the id > 0 check.
        int id = resources.getIdentifier(name, "string", Utils.getApp().getPackageName());
        this.display = id > 0 ? resources.getString(id) : name;
    }

    public AwesomeFontSpan(@StringRes int glyph) {
        // The markup stores the resource entry name, so this span unformats to the same markup
        // that wrap produces.
        this.name = Utils.getApp().getResources().getResourceEntryName(glyph);
        this.display = Utils.getApp().getString(glyph);
    }

    /**
     * The markup of a glyph, e.g. "<awesome-font[fa_link]>".
     */
    public static CharSequence wrap(@StringRes int glyph) {
        return PREFIX + Utils.getApp().getResources().getResourceEntryName(glyph) + SUFFIX;
    }

    @Override
    public CharSequence unFormat() {
        return PREFIX + name + SUFFIX;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Applied to both states so the text is measured with the same typeface it is drawn with.
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private static void apply(TextPaint paint) {
        if (!typefaceLoaded) {
            // The flag is set before the attempt, so a missing asset is tried only once.
            typefaceLoaded = true;
            try {
                typeface = Typeface.createFromAsset(Utils.getApp().getAssets(), "fontawesome-webfont.ttf");
            } catch (RuntimeException e) {
                typeface = null;
            }
        }
        // Without the typeface, the paint keeps its current font and the display text is drawn in
        // it.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
