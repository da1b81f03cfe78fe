/*
 * Shows one goods SKU in a product list: name, sale price, struck-through original price and first
 * picture, and opens the goods details screen when the row is tapped. Views are looked up and the
 * image is sized once in bindViews. bind pushes the data and installs a fresh click listener each
 * time, so a tap always uses the SKU from the latest bind.
 */
package cn.garteno.acg.find.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.find.activity.GoodsDetailsActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品列表中的单个item显示
 */

@SuppressWarnings("WeakerAccess")
public class GoodsListViewHolder extends ClickableViewHolder {

    private final String logTag;

    private ImageView image;

    private LinearLayout itemLayout;

    private TextView instructionView;

    private TextView salePriceView;

    private TextView originalPriceView;

    public GoodsListViewHolder(View itemView, OnItemClickListener listener) {

        super(itemView, listener);

        logTag = "GoodsListImageVH";

        bindViews(itemView);

    }

    /**
    *
    * bindViews（）：绑定布局
    *
    * */
    private void bindViews(View itemView) {

        itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);

        image = (ImageView) itemView.findViewById(R.id.goodlist_item_img);

        instructionView = (TextView) itemView.findViewById(R.id.instrucion_content);

        salePriceView = (TextView) itemView.findViewById(R.id.sale_price);

        originalPriceView = (TextView) itemView.findViewById(R.id.original_cost);

        // setFlags replaces the paint's flags, so anti-alias is set together with strike-through.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Sizes the image for a half-width grid cell once per holder.
        ImageFitter.fitHalfWidthImage(image);

    }

    @Override

    public void bind(ViewModel viewModel, int position) {

        // Declared final so the click listener below captures this bind's SKU; its prices are in
        // cents and are shown in yuan.
        final GoodsSku sku = (GoodsSku) viewModel;

        /*
        * 商品简介
        * */

        instructionView.setText(sku.name);


        /*
        *
        * 折后金额
        * */

        salePriceView.setText(""+CommonUtils.formatCentsToYuan(sku.price));


        // 原价

        originalPriceView.setText(CommonUtils.formatCentsToYuan(sku.originalPrice));


        /*

        * 商品图片，有图片url 就加载图片没有就显示默认图片

        * */

        List<String> pics = CommonUtils.parseJsonStringArray(sku.pics);

        // pics is parsed from the SKU's JSON string array; when parsing yields a list, only its
        // first entry is loaded.
        if(pics != null){

            // RGB_565 uses half the memory per pixel of ARGB_8888 but drops transparency; noFade
            // skips the fade-in animation.
            Picasso.with(image.getContext())

                    .load(RestDataSource.buildUrl(pics.get(0)))

                    .placeholder(R.drawable.pic_error_fun_hor)
                    .error(R.drawable.pic_error_fun_hor)
                    .noFade()
                    .config(Bitmap.Config.RGB_565)
                    .into(image);

        }else {
            // Without a picture list, the placeholder drawable is loaded directly with the same
            // decoding options.
            Picasso.with(image.getContext())

                    .load(R.drawable.pic_error_fun_hor)
                    .noFade()

                    .config(Bitmap.Config.RGB_565)
                    .into(image);

        }

        /*

        *

        * 点击列表时启动商品详情 页面。

        *

        * */

        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Log.i(logTag, sku.skuId + "");

                // createIntent builds the details intent from the SKU id, and the tapped view's
                // context starts it.
                Intent intent = GoodsDetailsActivity.createIntent(v.getContext(), sku.skuId);

                v.getContext().startActivity(intent);

            }

        });

    }

}
