/*
 * Adapter for the shopping-cart list: it builds a holder for each view type and binds each holder
 * to the item at its position. Shop-title and shop-goods rows get the CartListener set through
 * setListener. Any other type falls back to a comic image holder that uses the adapter's listener
 * field.
 */
package cn.garteno.acg.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.find.activity.ShoppingCartActivity;
import cn.garteno.acg.find.entities.FindType;
import cn.garteno.acg.find.viewholder.CartGoodsViewHolder;
import cn.garteno.acg.find.viewholder.CartShopViewHolder;
import cn.garteno.acg.find.viewholder.ComicViewHolder;

public class ShoppingCartAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    private ShoppingCartActivity.CartListener cartListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewModelHolder) holder, position);
    }

    public ShoppingCartAdapter(Context context) {
        super(context);
    }

    /**
     * The listener is handed to holders when they are created, so setListener must be called
     * before the list creates its rows; holders made earlier keep the earlier value.
     */
    public ViewModelHolder createItemHolder(ViewGroup parent,int viewType)
    {
        ClickableViewHolder holder;
        if( viewType == FindType.TYPE_SHOP_TITLE ){
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_shopping_card_shop_title, parent, false);
            CartShopViewHolder cartShopViewHolder = new CartShopViewHolder(view);
            holder = cartShopViewHolder;
            cartShopViewHolder.setListener(cartListener);
        }
        else if( viewType == FindType.TYPE_SHOP_GOODS)
        {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_shopping_card_shop_goods, parent, false);
            CartGoodsViewHolder cartGoodsViewHolder = new CartGoodsViewHolder(view);
            holder =  cartGoodsViewHolder;
            cartGoodsViewHolder.setListener(cartListener);
        }
        else{
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_find_comic_image, parent, false);
            holder = new ComicViewHolder(view,this.listener);
        }

        return holder;
    }

    /**
     * Passes the item and its position to the holder's own bind method.
     */
    public void bindViewHolder(ViewModelHolder holder,int position)
    {
        Log.i("jdoe","onBindViewHolder "+position);
        holder.bind(items.get(position),position);
    }

    public  void setListener(ShoppingCartActivity.CartListener listener)
    {
        cartListener = listener;
    }
}
