/*
 * Shows goods SKUs in a horizontally scrolling list, each with its name, price and first picture,
 * and opens the details screen for the SKU that is tapped. initView connects a horizontal
 * LinearLayoutManager, a ShopGoodsAdapter and a click listener. setShopGoodsList replaces the
 * adapter's items, and GoodsViewHolder binds each GoodsSku to its item views. dispatchTouchEvent
 * compares each move against the touch-down point to decide, once per gesture, whether the parent
 * may take over. Horizontal drags stay with this list and vertical ones are released to the
 * parent.
 */
package cn.garteno.acg.find.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.find.activity.GoodsDetailsActivity;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.List;

public class FindShopGoodsLayout extends RecyclerView {

    private ShopGoodsAdapter adapter;

    public FindShopGoodsLayout(Context context) {
        this(context , null);
    }

    public FindShopGoodsLayout(Context context, AttributeSet attrs) {
        this(context, attrs , 0);

    }

    public FindShopGoodsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The click listener looks up adapter.getItems() when the tap happens, so it always reads the
     * list that is current at that moment. The cast to GoodsSku relies on every item being a
     * GoodsSku, which setShopGoodsList guarantees. When CommonUtils reports a fast double click,
     * the tap is ignored.
     */
    private void initView(final Context context) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
        adapter = new ShopGoodsAdapter(context);
        setAdapter(adapter);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if(!CommonUtils.isFastDoubleClick()){
                    GoodsSku sku = (GoodsSku) adapter.getItems().get(position);
                    context.startActivity(GoodsDetailsActivity.createIntent(context,sku.skuId));
                }
            }
        });


    }

    /**
     * Removes every current item and then inserts the new list at position 0, so each call
     * replaces the list rather than adding to it.
     */
    public void setShopGoodsList(List<GoodsSku> list) {
        adapter.removeItems(0,adapter.getItemCount());
        adapter.addItems(list, 0);
    }


    /**
     * Returning true means hover events are handled by this view and are not passed down to the
     * item views.
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return true;
    }

    /**
     * touchDown is captured on ACTION_DOWN, and touchCurrent is refreshed on every event. Once
     * isHorizontalSwipe becomes true it stays true for the rest of the gesture, and later moves
     * skip the direction check.
     */
    PointF touchDown = new PointF();
    PointF touchCurrent = new PointF();
    boolean isHorizontalSwipe = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchCurrent.x = ev.getX();
        touchCurrent.y = ev.getY();
        // Example: a touch goes down at (100,200) and first moves to (130,210), so dx=30 beats
        // dy=10; the parent is kept out and the swipe is locked as horizontal. A first move to
        // (105,230) gives dx=5 against dy=30, so the parent is allowed to intercept, the flag
        // stays false and the next move is checked again.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN: {
                touchDown.x = ev.getX();
                touchDown.y = ev.getY();
                // The parent is blocked on touch-down so it cannot claim the gesture before its
                // direction is known. The flag is reset here so each new gesture is judged fresh.
                getParent().requestDisallowInterceptTouchEvent(true);
                isHorizontalSwipe = false;
                break;
            }

            case MotionEvent.ACTION_MOVE:{
                if (!isHorizontalSwipe){
                    float touchDiffX = touchCurrent.x - touchDown.x;
                    float touchDiffY = touchCurrent.y - touchDown.y;
                    if(Math.abs(touchDiffX) > Math.abs(touchDiffY)){
                        getParent().requestDisallowInterceptTouchEvent(true);
                        isHorizontalSwipe = true;
                    }else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        isHorizontalSwipe = false;
                    }

                }
            }
        }

        // Every event still reaches RecyclerView's own handling, so scrolling and item clicks work
        // whatever was decided above.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each holder receives the adapter's `listener` reference at the moment it is created.
     * initView sets the listener right after setAdapter, before any holder exists.
     */
    public static class ShopGoodsAdapter extends ViewModelAdapter<ViewModelHolder> {
        public ShopGoodsAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_find_mall_shop_goods, parent, false);
            GoodsViewHolder holder = new GoodsViewHolder(view, listener);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewModelHolder viewHolder, int position) {
            viewHolder.bind(items.get(position), position);
        }
    }

    public static class GoodsViewHolder extends ClickableViewHolder {
        private TextView nameView;
        private ImageView imageView;
        private TextView priceView;


        public GoodsViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            nameView = (TextView) ViewUtils.findView(itemView, R.id.tv_find_shop_goods_name);
            priceView = (TextView) ViewUtils.findView(itemView,R.id.tv_find_shop_goods_price);
            imageView = (ImageView) ViewUtils.findView(itemView, R.id.img_find_shop_goods);

        }

        /**
         * The price is formatted from cents by formatCentsToYuan and prefixed with the yuan sign.
         * pics is parsed as a JSON string array, and only its first entry is loaded through
         * RestDataSource.buildUrl. If the array is null or empty, the error drawable is loaded
         * instead, which also replaces the old image on a recycled holder.
         */
        @Override
        public void bind(ViewModel item, int position) {
            GoodsSku sku = (GoodsSku) item;
            nameView.setText(sku.name);
            priceView.setText("￥" + CommonUtils.formatCentsToYuan(sku.price));
            List<String> urls = CommonUtils.parseJsonStringArray(sku.pics);
            Log.i("devuser", "Goods sku " + sku.skuId + " url " + (urls!=null && urls.size()>0?urls.get(0):"null"));
            if (urls != null && urls.size() > 0) {
                com.squareup.picasso.Picasso.with(imageView.getContext()).load(RestDataSource.buildUrl(urls.get(0))).into(imageView);
            } else {
                com.squareup.picasso.Picasso.with(imageView.getContext()).load(R.drawable.pic_error_dy_square).into(imageView);
            }
        }
    }

}
