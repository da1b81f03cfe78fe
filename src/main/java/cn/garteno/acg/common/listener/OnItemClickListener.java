package cn.garteno.acg.common.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
