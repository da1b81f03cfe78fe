/*
 * Generic findViewById wrappers whose unchecked cast lets the caller assign the result to any View
 * type; a wrong type fails with ClassCastException where the result is used, and findById and
 * findChildView only forward.
 */
package cn.garteno.toolkit.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * Typed findViewById.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static <T extends View> T findById(Activity activity, int id) {
        return findView(activity, id);
    }

    public static <T extends View> T findChildView(View parent, int id) {
        return findView(parent, id);
    }
}
