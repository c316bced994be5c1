package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

/**
 * Stand-in for the com.zzhoujay.richtext library (not served by any registry): only the members
 * this app calls. The framework's Html renders the markup.
 */
public class RichText {
    private final String mHtml;

    private RichText(String html) {
        mHtml = html == null ? "" : html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    @SuppressWarnings("deprecation")
    public void into(TextView textView) {
        // Images in the markup are not fetched here, unlike RichText.
        textView.setText(Html.fromHtml(mHtml));
    }
}
