package cn.garteno.acg.common.datepicker.adapter;

import android.content.Context;

/** Wheel items min..max, formatted with an optional format and followed by a label. */
public class NumberWheelAdapter extends BaseWheelTextAdapter {
    private final int min;
    private final int max;
    private final String format;
    private String label = "";

    public NumberWheelAdapter(Context context, int min, int max) {
        this(context, min, max, null);
    }

    public NumberWheelAdapter(Context context, int min, int max, String format) {
        super(context);
        this.min = min;
        this.max = max;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemCount()) return null;
        int value = min + index;
        return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
    }

    @Override
    public int getItemCount() {
        return max - min + 1;
    }
}
