/*
 * Renders one shop's block on the order confirmation screen from an OrderDataBean: shop name,
 * freight, shop total and a list of goods rows. Each bind clears the goods container and inflates
 * one goods_detail_layout per cart entry, filling name, prices, image, property summary and
 * quantity. The per-goods view fields are reassigned for every inflated row, so after bind they
 * point at the last row added.
 */
package cn.garteno.acg.find.viewholder;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Cart;
import cn.garteno.acg.core.entities.GoodsProperty;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.core.entities.Shop;
import cn.garteno.acg.find.entities.OrderDataBean;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商城-确认订单界面
 */
@SuppressWarnings("WeakerAccess")
public class OrderViewHolder extends ViewModelHolder {

    private TextView brandName ;

    private TextView expressPrice;
    private TextView allPrice ;
    private LinearLayout goodsDetails;
    public OrderViewHolder(View itemView) {
        super(itemView);


        commentEdit = (EditText) ViewUtils.findView(itemView, R.id.ed_order_comment);
        brandName = (TextView) itemView.findViewById(R.id.tv_brand);
        expressPrice =  (TextView) itemView.findViewById(R.id.express_price_id);
        allPrice =(TextView) itemView.findViewById(R.id.all_price_id);
        goodsDetails = (LinearLayout) itemView.findViewById(R.id.goods_detail_id);

    }

    /*
    *
    * 商品名
    * 商品页面
    * 原价
    * 折扣后
    * 商品数量
    * */

    private ImageView goodsImage;
    /**
     * Scratch references filled for each inflated goods row inside addGoodsDetails, not views of
     * the holder's own layout.
     */
    private TextView goodsName;
    private TextView goodsStyle;
    private TextView oldPrice;
    private TextView payPrice;
    private TextView goodsCount ;
    private EditText commentEdit;

    @Override
    public void bind(ViewModel viewModel, int position) {
        OrderDataBean bean = (OrderDataBean) viewModel;

        /*
        *
        * 设置商店名 和邮费
        *
        * */
        Shop shop = bean.shop;
        // Shop name and freight are written only when a shop with a non-empty name is present. The
        // total, shopPrice in cents shown in yuan, is written regardless.
        if (shop != null){
            if (!CommonUtils.isEmpty(shop.name)){
                brandName.setText(shop.name);
                expressPrice.setText(""+ CommonUtils.formatCentsToYuan(shop.freight));
            }
        }
        allPrice.setText(""+CommonUtils.formatCentsToYuan(bean.shopPrice));




        /*
        *
        * 商品详情
        *
        * */

        addGoodsDetails( bean);
    }

    /**
     *
     * 商品详情
     *
     * */

    private void addGoodsDetails(OrderDataBean bean) {
        List<Cart> carts = bean.carts;
        // The container is emptied before the loop, so a rebind never appends to rows from an
        // earlier bind.
        int size = CommonUtils.sizeOf(carts);
        goodsDetails.removeAllViews();
        for (int i = 0; i < size; i++) {

            Cart cart = carts.get(i);

            GoodsSku goodsSku = cart.goodsSku;

            // Inflated with a null parent, so the root layout params from XML are dropped and
            // addView gives the row default ones.
            View detailLayout = LayoutInflater.from(itemView.getContext()).inflate(R.layout.goods_detail_layout, null, false);
            goodsImage = (ImageView) detailLayout.findViewById(R.id.goods_img);
            goodsName = (TextView) detailLayout.findViewById(R.id.goods_name);
            goodsStyle = (TextView) detailLayout.findViewById(R.id.goods_style_id);
            oldPrice = (TextView) detailLayout.findViewById(R.id.old_price);
            payPrice = (TextView) detailLayout.findViewById(R.id.pay_price);
            goodsCount = (TextView) detailLayout.findViewById(R.id.goods_counts_id);

            // Strike-through is set together with anti-alias because setFlags replaces the paint's
            // existing flags.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if(goodsSku!=null){
                goodsName.setText(goodsSku.name);
                oldPrice.setText(""+CommonUtils.formatCentsToYuan(goodsSku.originalPrice));
                payPrice.setText(""+CommonUtils.formatCentsToYuan(goodsSku.price));
                Picasso.with(goodsImage.getContext()).load(RestDataSource.buildUrl(goodsSku.pics))
                        .into(goodsImage);

                StringBuilder stringBuffer = new StringBuilder();
                // propertys is a JSON array parsed into GoodsProperty objects; the TypeToken keeps
                // the generic list type so Gson builds GoodsProperty elements.
                List<GoodsProperty> goodsPropertyList = GsonHolder.getInstance().getGson()
                        .fromJson(goodsSku.propertys, new com.google.gson.reflect.TypeToken<List<GoodsProperty>>() {
                        }.getType());
                int size1 = CommonUtils.sizeOf(goodsPropertyList) ;
                stringBuffer.setLength(0);
                for (int n =0;n < size1;n++){
                    // Each valueName is followed by a space; for example, values "Red" and "L"
                    // give "Red L " with a trailing space.
                    stringBuffer.append(goodsPropertyList.get(n).valueName).append(" ");
                }
                goodsStyle.setText(stringBuffer.toString());

            }

            // Quantity is written even when the SKU is missing, so every cart entry still gets a
            // row.
            goodsCount.setText(""+cart.quantity);
            // Adding at index i keeps the rows in cart order.
            goodsDetails.addView(detailLayout, i);
        }
    }
}
