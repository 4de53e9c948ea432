/*
 * Html calls handleTag for each tag it does not know, once when the tag opens and once when it
 * closes. An opening size tag leaves a zero-width SizeMark at the current end of the output. The
 * matching closing tag finds a mark with the same number and replaces it with an AbsoluteSizeSpan
 * in dip over the text added since.
 */
package com.robot.common.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

/**
 * Adds the text-size tag that android.text.Html lacks: {@code <size18>¥</size18>} sets the text
 * between the tags to 18dp.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private static final String SIZE_TAG = "size";

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tags that are not "size" followed by a number are left alone, and so is a bare "size".
        if (!tag.startsWith(SIZE_TAG) || tag.length() == SIZE_TAG.length()) {
            return;
        }
        int size;
        try {
            size = Integer.parseInt(tag.substring(SIZE_TAG.length()));
        } catch (NumberFormatException e) {
            return;
        }
        if (opening) {
            output.setSpan(new SizeMark(size), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
        } else {
            SizeMark[] marks = output.getSpans(0, output.length(), SizeMark.class);
            // The scan runs from the end of the returned array and stops at the first mark whose
            // size matches.
            for (int i = marks.length - 1; i >= 0; i--) {
                if (marks[i].size == size) {
                    int start = output.getSpanStart(marks[i]);
                    output.removeSpan(marks[i]);
                    // An empty pair such as <size18></size18> adds no span; it only drops its
                    // mark.
                    if (start < output.length()) {
                        output.setSpan(new AbsoluteSizeSpan(size, true), start, output.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * A placeholder that records the requested size between the opening and closing tags.
     */
    private static class SizeMark {
        final int size;

        SizeMark(int size) {
            this.size = size;
        }
    }
}
