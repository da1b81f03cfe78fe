/*
 * Extends the shared trend row with a grid of pictures. The base bind fills the header, like and
 * comment parts first, then this class attaches a new GridImageAdapter for the item's picInfos.
 * Tapping a cell opens ShowBigImageActivity with the whole picture list and the index of the
 * tapped cell.
 */
package cn.garteno.acg.dynamic.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.dynamic.activity.ShowBigImageActivity;
import cn.garteno.acg.dynamic.adapter.GridImageAdapter;
import cn.garteno.acg.dynamic.entities.TrendsBean;
import cn.garteno.acg.dynamic.widget.NoScrollGridView;

import java.io.Serializable;

public class TrendsGridViewHolder extends TrendsViewHolder {
    //图片列表
    NoScrollGridView picGrid;
    GridImageAdapter picAdapter;

    public TrendsGridViewHolder(View view, OnItemClickListener mListener) {
        super(view, mListener);
        picGrid = (NoScrollGridView) view.findViewById(R.id.gv_dy_item);
    }

    @Override
    public void bind(ViewModel mode, int position) {
        super.bind(mode, position);
        final TrendsBean bean = (TrendsBean) mode;
        picGrid.setVisibility(View.VISIBLE);
        // A new adapter is built on every bind, so a recycled holder is handed the current item's
        // picture list rather than the previous one.
        picAdapter = new GridImageAdapter(context, bean.picInfos);
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that CommonUtils.isFastDoubleClick reports as quick repeats are ignored and
                // open nothing.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, ShowBigImageActivity.class);
                    intent.putExtra("image_urls", (Serializable) bean.picInfos);
                    // This position is the tapped grid cell and shadows bind's adapter position,
                    // so tapping the third cell sends image_index 2.
                    intent.putExtra("image_index", position);
                    // context is cast to Activity right after this call to set the enter
                    // transition, so the row's view must be inflated with an Activity context.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.center_in_translate, 0);
                }
            }
        });
    }
}
