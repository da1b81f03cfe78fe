/*
 * Shows a shop header row in the shopping cart. bind writes the shop name, and the shop-level
 * checkbox reports user taps to the CartListener supplied through setListener, using the holder's
 * current adapter position.
 */
package cn.garteno.acg.find.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.find.activity.ShoppingCartActivity;
import cn.garteno.acg.find.entities.ShoppingCardShopTitle;
import cn.garteno.toolkit.statusbar.ViewUtils;

/**
 * 购物车 - 商店item
 */
public class CartShopViewHolder extends ClickableViewHolder {

    private CheckBox selectorBox;
    private TextView titleView;
    private ShoppingCartActivity.CartListener listener;

    public CartShopViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        titleView = (TextView) ViewUtils.findView(itemView, R.id.tv_shopping_title);
        selectorBox = (CheckBox) ViewUtils.findView(itemView, R.id.cb_shopping_selector);

        selectorBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only pressed changes with a listener set get through, so programmatic setChecked
                // calls never notify the cart.
                if (!buttonView.isPressed() || listener == null) {
                    return;
                }

                int position = getAdapterPosition();
                // No callback is sent while the holder has no adapter position (-1).
                if (position == -1) {
                    return;
                }

                listener.onItemChecked(buttonView, position, isChecked);
            }
        });
    }


    @Override
    public void bind(ViewModel viewModel, int position) {
        // The checkbox state is not set here; bind only updates the title.
        ShoppingCardShopTitle title =(ShoppingCardShopTitle) viewModel;

        titleView.setText(title.name);
    }

    public void setListener(ShoppingCartActivity.CartListener listener) {
        this.listener = listener;
    }

}
