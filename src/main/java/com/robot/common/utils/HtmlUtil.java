/*
 * Parses HTML with a custom tag handler and no image getter, using legacy mode from Android 7 on
 * so the result matches the older call.
 */
package com.robot.common.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    public static Spanned fromHtml(String source, HtmlTagHandler tagHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, null, tagHandler);
        }
        return Html.fromHtml(source, null, tagHandler);
    }
}
