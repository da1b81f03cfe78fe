/*
 * Holds two parallel lists: the tab buttons, and the content holders they open. init fills them
 * with one equal-width button per title. A click notifies the listener and then toggles: any open
 * drop-down closes first, and unless the clicked tab was the one showing, a new PopupWindow with
 * that tab's content opens under the row. shownPosition and popupWindow record the open tab, and
 * close resets both.
 */
package cn.garteno.acg.find.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of tab buttons; each opens its own view in a drop-down below the row. Opening one tab
 * closes the one shown before.
 */
public class ExpandTabView extends LinearLayout {

    public interface OnButtonClickListener {
        void onButtonClick(int buttonIdx);
    }

    /**
     * buttons.get(i) and contents.get(i) belong to the same tab.
     */
    private final ArrayList<TextView> buttons = new ArrayList<>();
    private final ArrayList<View> contents = new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * -1 means no tab is open.
     */
    private int shownPosition = -1;
    private OnButtonClickListener buttonClickListener;

    public ExpandTabView(Context context) {
        this(context, null);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab per title; views.get(i) is what tab i opens. */
    public void init(ArrayList<String> titles, ArrayList<View> views) {
        // init can run again; everything from an earlier call is dropped first.
        removeAllViews();
        buttons.clear();
        contents.clear();
        // The tab count follows titles; views needs at least as many entries, since views.get(i)
        // is read for each title.
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView button = new TextView(getContext());
            button.setText(titles.get(i));
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.DKGRAY);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickListener != null) buttonClickListener.onButtonClick(position);
                    toggle(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row: three tabs each take
            // a third.
            addView(button, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            buttons.add(button);
            // Each content view sits in a white holder, so the popup shows it full width at its
            // own height.
            FrameLayout holder = new FrameLayout(getContext());
            holder.setBackgroundColor(Color.WHITE);
            holder.addView(views.get(i), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contents.add(holder);
        }
    }

    private void toggle(int position) {
        // This must be read before close, which resets shownPosition and popupWindow.
        boolean wasShown = shownPosition == position && popupWindow != null && popupWindow.isShowing();
        close();
        // Clicking the open tab only closes it. With tab 1 open, a click on 1 closes it, while a
        // click on 2 closes 1 and opens 2.
        if (wasShown) return;
        popupWindow = new PopupWindow(contents.get(position),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable goes with setOutsideTouchable so that a touch outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
        shownPosition = position;
    }

    public void setTitle(String title, int position) {
        // Out-of-range positions are ignored here, and getTitle returns "" for them.
        if (position >= 0 && position < buttons.size()) buttons.get(position).setText(title);
    }

    public String getTitle(int position) {
        if (position >= 0 && position < buttons.size()) return buttons.get(position).getText().toString();
        return "";
    }

    /**
     * Closes an open drop-down. Returns true when one was open (and so has just been closed),
     * false when none was: callers use it as the back key's handler.
     */
    public boolean isShowing() {
        boolean showing = popupWindow != null && popupWindow.isShowing();
        close();
        return showing;
    }

    public void close() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        // Cleared even when the popup was already dismissed elsewhere, such as by an outside
        // touch, so the next toggle builds a fresh popup.
        popupWindow = null;
        shownPosition = -1;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }
}
