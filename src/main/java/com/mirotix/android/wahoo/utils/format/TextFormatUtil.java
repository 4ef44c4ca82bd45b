/*
 * Converts between angle-bracket markup and styled Spannable text. partText cuts a string into
 * tags and plain runs, formatText builds a span for each tag according to its prefix, and
 * unFormatText walks span transitions to rebuild the markup while escaping plain runs. Further
 * helpers build single span strings directly, or split bubble spans off and lay them out ahead of
 * trailing text.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.mirotix.android.wahoo.widget.LinkMovementClickMethod;

import app.util.EntityCodec;

import app.common.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtil {
    
    /**
     * 格式化文本
     */
    public static void formatText(TextView textView, CharSequence text) {
        formatText(textView, text, true);
    }
    
    /**
     * 格式化文本
     */
    public static void formatText(TextView textView, CharSequence text, boolean canLink) {
        textView.setText(formatText(text, canLink));
        // The movement method is replaced only when canLink is true, which lets clickable spans
        // receive taps; with false the view keeps whatever movement method it already had.
        if (canLink) {
            textView.setMovementMethod(LinkMovementClickMethod.getInstance());
        }
    }
    
    /**
     * 格式化文本
     */
    public static SpannableStringBuilder formatText(CharSequence text, boolean canLink) {
        // Null or empty input yields an empty builder, so callers always get a non-null result.
        if (TextUtils.isEmpty(text))
            return new SpannableStringBuilder();
        
        List<CharSequence> list = partText(text);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CharSequence txtContent : list) {
            if (txtContent == null || txtContent.length() <= 0) {
                continue;
            }
            // Pieces not wrapped in '<' and '>' are plain text and are entity-unescaped before
            // they are appended. If the codec throws, only that piece is dropped and the rest of
            // the string is still built.
            if (!(txtContent.toString().startsWith("<") && txtContent.toString().endsWith(">"))) {
                try {
                    txtContent = SpannableString.valueOf(EntityCodec.BASIC_INSTANCE.unescape(txtContent.toString()));
                    builder.append(txtContent);
                } catch (Exception ignored) {
                }
                continue;
            }
            SpannableString span;
            // Tags are matched by prefix in this order, so the specific markers are tested before
            // the final bare '<' case; for example, <$title> becomes a LangSpan, not a link.
            if (txtContent.toString().startsWith("<@")) {
                MentionSpan customSpan =
                        new MentionSpan(txtContent, canLink);
                span = new SpannableString("@" + customSpan.displayName);
                // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start of the span join it,
                // while text inserted at its end stays outside.
                span.setSpan(customSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(span);
                continue;
            } else if (txtContent.toString().startsWith("<#")) {
                GroupSpan customSpan = new GroupSpan(txtContent);
                span = new SpannableString("#" + customSpan.displayName);
                span.setSpan(customSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(span);
            } else if (txtContent.toString().startsWith("<!")) {
                // The whole tag text, brackets included, is unescaped and appended with no span
                // attached.
                span = SpannableString.valueOf(EntityCodec.BASIC_INSTANCE.unescape(txtContent.toString()));
                builder.append(span);
            } else if (txtContent.toString().startsWith("<awesome-font[")
                    && txtContent.toString().endsWith("]>")) {
                AwesomeFontSpan afs = new AwesomeFontSpan(txtContent);
                span = SpannableString.valueOf(afs.display);
                span.setSpan(afs, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(span);
            } else if (txtContent.toString().startsWith("<$")) {
                LangSpan ls = new LangSpan(txtContent);
                span = SpannableString.valueOf(ls.display);
                span.setSpan(ls, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(span);
            } else if (txtContent.toString().startsWith("<")) {
                LinkSpan customSpan = new LinkSpan(txtContent, canLink);
                span = SpannableString.valueOf(customSpan.displayName);
                span.setSpan(customSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(span);
            }
        }
        return builder;
    }
    
    
    /**
     * Builds a mention directly from a uid and a name without parsing markup, so the name is used
     * as given, with no unescaping.
     */
    public static SpannableString formatMentionSpan(String uid, String name) {
        MentionSpan customSpan =
                new MentionSpan(uid, name);
        SpannableString span = new SpannableString(StringUtil.newBuilder("@").append(customSpan.
                displayName).toString());
        span.setSpan(customSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }
    
    /**
     * Unlike formatMentionSpan, the name here is entity-unescaped by the GroupSpan constructor
     * before it is placed after the '#'.
     */
    public static SpannableString formatGroupSpan(String uid, String name) {
        GroupSpan span = new GroupSpan(uid, name);
        SpannableString result =
                new SpannableString(StringUtil.newBuilder("#").append(span.displayName).toString());
        result.setSpan(span, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }
    
    
    public static SpannableString formatLinkSpan(CharSequence name, String uid) {
        // An empty uid returns the name as plain text with no span; otherwise the second argument
        // becomes the link's url.
        if (!TextUtils.isEmpty(uid)) {
            LinkSpan span = new LinkSpan(name, uid);
            SpannableString result = new SpannableString(span.displayName);
            result.setSpan(span, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return result;
        } else
            return SpannableString.valueOf(name);
    }
    
    public static SpannableString formatIntentSpan(CharSequence name, Intent intent) {
        // The span covers the whole name, and an empty name comes back without a span.
        if (!TextUtils.isEmpty(name)) {
            IntentSpan span = new IntentSpan(intent);
            SpannableString result = SpannableString.valueOf(name);
            result.setSpan(span, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return result;
        } else
            return SpannableString.valueOf(name);
    }
    
    public static SpannableString formatAwesomeFontSpan(@StringRes int drawable) {
        AwesomeFontSpan fontSpan = new AwesomeFontSpan(drawable);
        SpannableString result = SpannableString.valueOf(fontSpan.display);
        result.setSpan(fontSpan, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }
    
    /**
     * 将文本拆分为标签与普通文本片段
     */
    public static List<CharSequence> partText(CharSequence text) {
        // The lazy pattern matches from a '<' to the nearest '>', and [\s\S] lets a match cross
        // line breaks, so tags cannot nest. Plain runs are kept as spanned subsequences and tags
        // as Strings; for example, 'hi <@u1|Ann>!' gives ['hi ', '<@u1|Ann>', '!'].
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String regex = "<([\\s\\S]*?)>";
        Matcher matcher = Pattern.compile(regex).matcher(builder);
        List<CharSequence> list = new ArrayList<>();
        int cursor = 0;
        while (matcher.find()) {
            String s = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            // Skipping an empty gap means two adjacent tags produce no empty piece between them.
            if (start > cursor) {
                list.add(builder.subSequence(cursor, start));
            }
            list.add(s);
            cursor = end;
        }
        if (cursor < builder.length()) {
            list.add(builder.subSequence(cursor, builder.length()));
        }
        return list;
    }
    
    public static CharSequence unFormatText(CharSequence text) {
        return TextFormatUtil.unFormatText(text, UnFormatSpan.class);
    }
    
    public static CharSequence unFormatText(CharSequence text, Class<? extends UnFormatSpan> clazz) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        SpannableStringBuilder result = new SpannableStringBuilder();
        // This check looks for any UnFormatSpan, whatever class was passed in. With none present,
        // the whole text is simply escaped.
        if (sb.getSpans(-1, sb.length(), UnFormatSpan.class).length == 0) {
            return EntityCodec.BASIC_INSTANCE.escape(sb.toString());
        } else {
            int span = 0;
            // Steps from one transition of the requested span class to the next. Each run is
            // replaced by the unFormat output of the first span found there, or escaped when no
            // such span covers it. For example, '@Ann says hi' with a MentionSpan over '@Ann'
            // yields <@u1|Ann> followed by the escaped ' says hi'.
            while (span < sb.length()) {
                int nextSpan = sb.nextSpanTransition(span, sb.length(), clazz);
                if (nextSpan > span) {
                    UnFormatSpan[] customClickableSpans = sb.getSpans(span, nextSpan, clazz);
                    if (customClickableSpans != null && customClickableSpans.length > 0) {
                        UnFormatSpan clickableSpan = customClickableSpans[0];
                        result.append(clickableSpan.unFormat());
                    } else {
                        result.append(EntityCodec.BASIC_INSTANCE.escape(sb.subSequence(span, nextSpan).toString()));
                    }
                }
                span = nextSpan;
            }
        }
        return result;
    }
    
    public static BubbleGroup splitBubbleSpan(CharSequence text) {
        List<Bubble> bubbles = new ArrayList<>();
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        for (; ; ) {
            // Each pass finds the first bubble span from the start, records its Bubble and deletes
            // its text. When no bubble span remains, both positions equal the length and the loop
            // stops.
            int span = sb.nextSpanTransition(-1, sb.length(), BubbleSpan.class);
            int nextSpan = sb.nextSpanTransition(span, sb.length(), BubbleSpan.class);
            if (span == nextSpan) {
                break;
            }
            BubbleSpan[] bubbleSpans = sb.getSpans(span, nextSpan, BubbleSpan.class);
            bubbles.add(bubbleSpans[0].bubble);
            sb.delete(span, nextSpan);
        }
        // Text left once the bubbles are removed is trimmed, which drops the spaces that
        // bubbleText places after each bubble.
        return new BubbleGroup(bubbles, sb.toString().trim());
    }
    
    public static void bubbleText(Context context, TextView textView, BubbleGroup group) {
        SpannableStringBuilder mSpan = new SpannableStringBuilder();
        final List<Bubble> bubbles = group.bubbles;
        if (bubbles != null) {
            for (Bubble bubble : bubbles) {
                BubbleSpan bubbleSpan = new BubbleSpan(context, bubble);
                mSpan.append(bubble.text).append(" ");
                // The span covers the bubble text but not the space appended after it. For
                // example, appending 'ab' to an empty builder gives length 3, so the span runs
                // from 0 to 2.
                mSpan.setSpan(bubbleSpan, mSpan.length() - (bubble.text.length() + 1), mSpan.length() - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (group.text != null) {
            mSpan.append(group.text);
        }
        textView.setText(mSpan);
        // Replaces any movement method set before with the one BubbleSpan provides.
        textView.setMovementMethod(BubbleSpan.ClickableMovementMethod.getInstance());
    }
}
