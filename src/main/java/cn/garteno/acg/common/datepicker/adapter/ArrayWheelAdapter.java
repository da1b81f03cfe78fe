package cn.garteno.acg.common.datepicker.adapter;

import android.content.Context;

/** Wheel items from an array, shown by their toString(). */
public class ArrayWheelAdapter<T> extends BaseWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) return null;
        T item = items[index];
        return item == null ? null : item.toString();
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
