// Stand-in for EaseUI, the Hyphenate chat UI kit (not served by any registry). EaseUI swaps emoji
// codes in a text for emoji pictures; this app ships no emoji pictures, so the text is kept as is.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public final class EaseSmileUtils {
    private EaseSmileUtils() {
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
