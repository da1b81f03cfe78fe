/*
 * Renders one goods line in the shopping cart and forwards the user's checkbox and delete actions
 * to a ShoppingCartActivity.CartListener that is set after construction. Views and their listeners
 * are wired once in the constructor. bind only pushes price, original price, quantity and
 * selection state from a ShoppingCardShopGoods. Callbacks report the holder's current adapter
 * position rather than the position given to bind.
 */
package cn.garteno.acg.find.viewholder;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.find.activity.ShoppingCartActivity;
import cn.garteno.acg.find.entities.ShoppingCardShopGoods;
import cn.garteno.toolkit.statusbar.ViewUtils;

/**
 * 购物车-商品item
 */
public class CartGoodsViewHolder extends ClickableViewHolder {

    private CheckBox selectorBox;
    private TextView priceView;
    private TextView lastPriceView;
    private TextView quantityView;
    private ImageView deleteButton;
    /**
     * Set through setListener; until then both the checkbox and the delete callbacks return
     * without doing anything.
     */
    private ShoppingCartActivity.CartListener listener;

    public CartGoodsViewHolder(View itemView) {
        super(itemView);
        this.bindViews(itemView);
    }

    /**
     * Looks up the row's views and attaches listeners once per holder. It also sets strike-through
     * on the original-price text, with anti-alias included because Paint.setFlags replaces every
     * existing flag.
     */
    private void bindViews(View itemView) {
        priceView = (TextView) ViewUtils.findView(itemView, R.id.tv_goods_price);
        lastPriceView = (TextView) ViewUtils.findView(itemView, R.id.tv_goods_last_price);
        quantityView = (TextView) ViewUtils.findView(itemView, R.id.tv_goods_quantity);
        selectorBox = (CheckBox) ViewUtils.findView(itemView, R.id.cb_goods_selector);
        deleteButton = (ImageView) ViewUtils.findView(itemView, R.id.img_goods_del);

        selectorBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("", "...cbGoodsSelector onCheckedChanged " + isChecked);

                // isPressed filters out changes made by setChecked in bind, so only a user tap
                // reaches the listener and rebinding a recycled row sends no selection event.
                if (!buttonView.isPressed() || listener == null) {
                    return;
                }

                int position = getAdapterPosition();
                // A value of -1 means the holder currently has no adapter position, and no
                // callback is sent then.
                if (position == -1) {
                    return;
                }

                listener.onItemChecked(buttonView, position, isChecked);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }

                int position = getAdapterPosition();
                if (position == -1) {
                    return;
                }

                listener.onDeleteClick(position);
            }
        });

        /*加中划线*/
        lastPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    public void bind(ViewModel viewModel, int position) {
        ShoppingCardShopGoods goods = (ShoppingCardShopGoods) viewModel;

        // Prices are stored in cents and shown in yuan. They are updated only when a SKU is
        // present.
        if (goods.goodsSku != null) {
            priceView.setText(CommonUtils.formatCentsToYuan(goods.goodsSku.price));
            lastPriceView.setText(CommonUtils.formatCentsToYuan(goods.goodsSku.originalPrice));
        }

        quantityView.setText(String.valueOf(goods.quantity));

        // Status 1 means selected and any other value unchecks the box; because this change is not
        // a press, the listener above ignores it.
        if (goods.status == 1) {
            selectorBox.setChecked(true);
        }else {
            selectorBox.setChecked(false);
        }
    }


    public void setListener(ShoppingCartActivity.CartListener listener) {
        this.listener = listener;
    }
}
