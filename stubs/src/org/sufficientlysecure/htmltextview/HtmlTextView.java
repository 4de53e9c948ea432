// Stand-in for html-textview 3.x (org.sufficientlysecure.htmltextview.HtmlTextView): a TextView that
// shows HTML through android.text.Html, with clickable links.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context) {
        super(context);
    }

    public void setHtml(@Nullable String html) {
        setHtml(html, null);
    }

    /** Parses html (null counts as empty) with the given image getter and shows it. */
    public void setHtml(@Nullable String html, @Nullable Html.ImageGetter imageGetter) {
        // This stub passes no tag handler of its own, unlike the library, which adds one.
        Spanned spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        setText(removeTrailingWhiteSpace(spanned));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static CharSequence removeTrailingWhiteSpace(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }
}
