/*
 * Sets equal widths and fixed spacing on a TabLayout's tabs by reaching its private "mTabStrip"
 * field through reflection. Each tab view gets zero padding, weight 1 and side margins of the
 * given dp value. When the field is not found, the method returns without changing anything.
 */
package cn.garteno.acg.base.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.garteno.acg.common.file.DensityUtils;

import java.lang.reflect.Field;

public class TabLayoutUtils {
    public static void setTabSpacing(TabLayout tabLayout, int spacing) {
        Context context = tabLayout.getContext();

        Class<?> classTabLayout = tabLayout.getClass();
        // spacing is in dp; it is applied on both sides of each tab, so neighbouring tabs end up
        // twice that amount apart.
        int margin = DensityUtils.dpToPx(context, spacing);

        Field field = null;
        try {
            // getDeclaredField looks only at the exact runtime class, so a TabLayout subclass has
            // no such field here and the method returns early.
            field = classTabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (field == null) {
            return;
        }
        field.setAccessible(true);

        LinearLayout linearLayout = null;
        try {
            linearLayout = (LinearLayout) field.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width evenly among all tabs.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            ll.setMargins(margin, 0, margin, 0);
            child.setLayoutParams(ll);
            child.invalidate();
        }
    }

}
