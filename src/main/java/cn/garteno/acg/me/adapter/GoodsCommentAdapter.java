/*
 * Shows the goods being reviewed, one row per Item, each with a product picture and a text field
 * for the comment. createHolder inflates item_goods_comments_layout into the inner GoodsHolder.
 * Binding loads the picture with Picasso and does not touch the comment field.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Item;

import com.squareup.picasso.Picasso;

/**
 * 商品评价适配器
 */
public class GoodsCommentAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public GoodsCommentAdapter(Context context) {
        super(context);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_comments_layout, parent, false);
        return new GoodsHolder(view);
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

    /**商品列表holder*/
    public class GoodsHolder extends ViewModelHolder {

        public ImageView goodsImage;
        public EditText commentEdit;
        /**
         * Looks up the picture and comment views once, so bind only has to fill them.
         */
        public GoodsHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.goods_img);
            commentEdit = (EditText) itemView.findViewById(R.id.goods_comments_id);
        }
        @Override
        public void bind(ViewModel item, int position) {
            // The cast throws for a model that is not an Item. A null item is skipped, leaving
            // whatever picture a recycled row last had.
            Item commentGoods = (Item) item;
            if(commentGoods != null){
                // goodsPic is turned into a full URL by RestDataSource.buildUrl before loading,
                // and pic_error_dy_square is shown if the load fails. The adapter's inherited
                // context is reachable here because GoodsHolder is an inner, non-static class.
                Picasso.with(
                        context).load(RestDataSource.buildUrl(commentGoods.goodsPic)).error(
                        R.drawable.pic_error_dy_square).into(goodsImage);
            }
        }
    }
}
