/*
 * Feeds a coin list made of one header kind and one detail kind of row. createHolder chooses the
 * holder from the view type: the header type gets a GoldHeaderViewHolder from item_gold_head, and
 * any other type gets a GoldDetailViewHolder from item_gold_detail. Binding is the same for both
 * kinds: the holder receives the model at the row's index and the index.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.me.holder.GoldDetailViewHolder;
import cn.garteno.acg.me.holder.GoldHeaderViewHolder;

/**
 * 漫币adapter
 */
public class GoldAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public GoldAdapter(Context context) {
        super(context);
    }

    /**
     * Only detail holders receive the click listener, so header rows report no clicks through it.
     */
    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        // 272 为头部视图类型
        return 272 == viewType ?
                new GoldHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gold_head, parent, false)) :
                new GoldDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gold_detail, parent, false), listener);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    public void bindHolder(ViewModelHolder holder, int position) {
        holder.bind(items.get(position),position);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewModelHolder) holder, position);
    }
}
