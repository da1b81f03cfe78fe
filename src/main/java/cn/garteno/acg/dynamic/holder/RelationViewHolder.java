/*
 * Shows a related ComicModel entry as two lines of text, its name and its venue, in views that the
 * constructor looks up once.
 */
package cn.garteno.acg.dynamic.holder;

import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.home.data.ComicModel;

public class RelationViewHolder extends ClickableViewHolder {
    //相关acg名称
    private TextView acgName;
    //相关acg地址
    private TextView acgAddress;

    public RelationViewHolder(View view, OnItemClickListener mListener) {
        super(view, mListener);
        acgName = (TextView) view.findViewById(R.id.tv_item_relation_acg_name);
        acgAddress = (TextView) view.findViewById(R.id.tv_item_relation_acg_address);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        // The model must be a ComicModel, because any other ViewModel fails this cast.
        ComicModel bean = (ComicModel) viewModel;
        acgName.setText(bean.name);
        acgAddress.setText(bean.venue);
    }
}
