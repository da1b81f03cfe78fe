/*
 * Shows a mall shop card: a poster loaded from the shop's picture path, plus a FindShopGoodsLayout
 * filled with the shop's goods SKUs. Views are found and the poster is sized once when the holder
 * is built; bind only loads data.
 */
package cn.garteno.acg.find.viewholder;

import android.view.View;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.find.entities.MallShop;
import cn.garteno.acg.find.widget.FindShopGoodsLayout;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

/**
 * 商城-Shop详情
 */
public class ShopViewHolder extends ClickableViewHolder {
    private ImageView posterImage;
    private FindShopGoodsLayout goodsLayout;

    public ShopViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        posterImage = (ImageView) ViewUtils.findView(itemView, R.id.img_mall_shop_poster);
        goodsLayout = (FindShopGoodsLayout) ViewUtils.findView(itemView, R.id.layout_shop_goods);

        // Sizing happens once per holder, since the poster view is reused across binds.
        ImageFitter.fitLargeImage((View) posterImage);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        MallShop mallShop = (MallShop) viewModel;

        // Requires mallShop.shop to be non-null; its pic path is expanded to a full URL by
        // buildUrl.
        Picasso.with(posterImage.getContext())
                .load(RestDataSource.buildUrl(mallShop.shop.pic))
                .into(posterImage);

        goodsLayout.setShopGoodsList(mallShop.goodsSkus);
    }
}
