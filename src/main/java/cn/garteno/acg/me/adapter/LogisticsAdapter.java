/*
 * ListView adapter for a shipment's tracking entries that also measures row heights. getView
 * inflates person_logistics_info_item_line, fills in the info and time texts, and attaches a
 * HeightLayoutListener to the info text. After layout, that listener adds up text heights,
 * paddings and a margin, and keeps the largest value for each position in heights. getHeights
 * exposes this list, which only holds measured values once rows have been laid out.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.garteno.acg.R;
import cn.garteno.acg.me.entity.LogisticsInfo;
import cn.garteno.acg.me.widget.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流Adapter
 */
public class LogisticsAdapter extends BaseAdapter {

    private Context context;
    private List<LogisticsInfo> items;
    private List<Float> heights;


    public LogisticsAdapter(List<LogisticsInfo> items, Context context) {
        this.items = items;
        this.context = context;
        this.heights = new ArrayList<>();
        // Reserves two slots beyond the item count. With 3 items the list holds 5 zeros: indexes 0
        // to 2 for the rows, and index 3 for the top padding that each listener writes.
        for (int i = 0; i < items.size() + 2; i++) {
            heights.add(0.0f);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View conventView, ViewGroup parent) {
        // A new row is inflated on every call with no parent, so each call also registers a new
        // listener.
        conventView = LayoutInflater.from(context).inflate(R.layout.person_logistics_info_item_line, null);
        CustomTextView infoTxt = (CustomTextView) conventView.findViewById(R.id.info_txt);
        CustomTextView dateTimeTxt = (CustomTextView) conventView.findViewById(R.id.dateTime_txt);
        infoTxt.setText(items.get(index).getInfo());
        dateTimeTxt.setText(items.get(index).getDateTime());
        infoTxt.getViewTreeObserver().addOnGlobalLayoutListener(new HeightLayoutListener(infoTxt, dateTimeTxt,index));
        return conventView;
    }

    /**
     * 布局完成后计算每一行(物流信息+时间)的高度
     */
    private class HeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private CustomTextView infoView;
        private CustomTextView dateView;
        private int position;

        public HeightLayoutListener(CustomTextView infoView, CustomTextView dateView, int position) {
            this.position = position;
            this.infoView = infoView;
            this.dateView = dateView;
            // Each listener writes its info view's parent top padding into slot size - 2, so the
            // most recently created listener sets that value.
            heights.set(heights.size() - 2,
                    (float) infoView.getParentPaddingTop());
        }

        @Override
        public void onGlobalLayout() {
            //获取物流信息区域高度
            infoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // The listener removes itself first, so it measures only once. The row height is text
            // height + parent top padding + parent bottom padding + time text height + the info
            // view's bottom margin; for example, 40 + 8 + 8 + 20 + 6 = 82. The cast requires the
            // info view to sit in a LinearLayout.
            float height = infoView.getTxtHeight() +
                    infoView.getParentPaddingTop() +
                    infoView.getParentPaddingBotton();

            //加上时间区域得到整行高度
            float lineHeight = height +
                    dateView.getTxtHeight() +
                    ((LinearLayout.LayoutParams) infoView.getLayoutParams()).bottomMargin;

            //比较获取最大高度
            if (lineHeight > heights.get(position)) {
                // Only a larger value replaces the stored one, so measuring the same position
                // again never lowers its height.
                heights.set(position, lineHeight);
            }
        }
    }

    /*
     *获取高度集合
     */
    public List<Float> getHeights() {
        // Returns the live list rather than a copy, so later layouts keep changing what callers
        // see.
        return heights;
    }
}
