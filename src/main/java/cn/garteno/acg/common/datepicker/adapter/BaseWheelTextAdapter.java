package cn.garteno.acg.common.datepicker.adapter;

import android.content.Context;

/** The text items a WheelView shows. */
public abstract class BaseWheelTextAdapter {
    protected final Context context;

    protected BaseWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemCount();
}
