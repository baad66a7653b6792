/*
 * Turns one range of a TextView's text into a tappable link. setClickSpan wraps the text in a
 * SpannableString carrying a ClickableSpan that paints the range and forwards taps to an optional
 * callback.
 */
package com.valbevio.rcdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {

    public interface TextClickCallback {
        void onClick();
    }

    /**
     * Shows text with the characters from start (inclusive) to end (exclusive) in color, optionally
     * underlined, and calling back when tapped.
     */
    public static void setClickSpan(TextView textView, String text, int start, int end, int color,
                                    boolean underline, TextClickCallback callback) {
        SpannableString span = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from spreading over text later inserted at
        // either edge. start and end must lie within text, with start no greater than end, or
        // setSpan throws.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.onClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans, so
        // onClick would never run.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
