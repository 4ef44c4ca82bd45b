package com.mirotix.android.wahoo.utils.format;

/**
 * Implemented by spans that can write themselves back as markup; unFormatText emits that markup in
 * place of the span's text.
 */
public interface UnFormatSpan {
    CharSequence unFormat();
}
