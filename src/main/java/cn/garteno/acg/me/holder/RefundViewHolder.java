/*
 * Binds a RefundInfo to a refund list row: it shows the shop name, a status label, the refunded
 * sum and one goods card built from the refund's item. The constructor looks up the row's views
 * once. It also makes the goods area open the refund detail screen for whichever record was bound
 * last, so bind must run before a click can do anything useful. bind always hides the bottom
 * controls and the shipping-cost text. It clears and rebuilds the goods area on each call, so a
 * row reused by the list never piles up cards from earlier records.
 */
package cn.garteno.acg.me.holder;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.GoodsProperty;
import cn.garteno.acg.core.entities.Item;
import cn.garteno.acg.me.activity.OrderRefundDetailActivity;
import cn.garteno.acg.me.entity.RefundInfo;
import cn.garteno.acg.me.widget.OrderOperatorLinearLayout;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RefundViewHolder extends ViewModelHolder {

    private TextView orderStatus;
    private LinearLayout goodsContainer;
    /**
     * 品牌名称
     */
    private TextView brandName;
    /**
     * 商品总额
     */
    private TextView sumText;
    private TextView expressCostText;
    private OrderOperatorLinearLayout bottomControl;

    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsStyleId;
    private TextView oldPrice;
    private TextView payPrice;
    private TextView goodsCount;

    private Context mContext;
    /**
     * Record from the latest bind; the click listener reads it at click time, so a reused row
     * opens the detail of its current record.
     */
    private RefundInfo refundInfo;

    public RefundViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        brandName = (TextView) itemView.findViewById(R.id.brand_id);
        orderStatus = (TextView) itemView.findViewById(R.id.order_status);
        goodsContainer = (LinearLayout) itemView.findViewById(R.id.goods_layout);
        sumText = (TextView) itemView.findViewById(R.id.sum_id);
        expressCostText = (TextView) itemView.findViewById(R.id.express_cost);
        bottomControl = (OrderOperatorLinearLayout) itemView.findViewById(R.id.bottom_control_layout);

        // The listener is set only once; because it reads the field rather than a captured value,
        // it follows every rebind.
        goodsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 退款详情跳转*/
                OrderRefundDetailActivity.launch(mContext, refundInfo);
            }
        });
    }

    @Override
    public void bind(ViewModel data, int position) {
        // Both the field and a local get the record. The cast throws ClassCastException for any
        // other ViewModel, and info.shop is read with no null check.
        RefundInfo info = this.refundInfo = (RefundInfo) data;
        brandName.setText(info.shop.name);
        // Status codes 0 to 4 map to fixed labels, for example 4 shows the refund-complete text.
        // Any other code leaves the label unchanged, so a reused row keeps the previous record's
        // status text.
        switch (info.status) {
            case 0:
                orderStatus.setText("取消申请 ");
                break;
            case 1:
                orderStatus.setText("申请退货");
                break;
            case 2:
                orderStatus.setText("审批通过");
                break;
            case 3:
                orderStatus.setText("审批拒绝");
                break;
            case 4:
                orderStatus.setText("退款完成");
                break;
            default:
                break;
        }

        bottomControl.setVisibility(View.GONE);
        expressCostText.setVisibility(View.GONE);
        // payAmount goes through formatCentsToYuan and is appended after the refund_sum string and
        // a yuan sign, all in one StringBuilder.
        sumText.setText(new StringBuilder().append(mContext.getString(R.string.refund_sum)).append("¥").append(CommonUtils.formatCentsToYuan(info.payAmount)));
        sumText.setTextColor(mContext.getResources().getColor(R.color.black));

        bindGoods(info);
    }


    /**
     * Shows the refund's single Item as one inflated goods card; info.items must be non-null,
     * since its fields are read without a check.
     */
    private void bindGoods(RefundInfo info) {
        // Cleared first because the row may be recycled; without this, each bind would append one
        // more card to the container.
        goodsContainer.removeAllViews();

        Item items = info.items;
        // The card is inflated without a parent and is attached to goodsContainer only at the end,
        // after all its views are filled.
        View goodsItemView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.goods_detail_layout, null);
        // These fields are re-pointed at the new card on every bind, so they always refer to the
        // card added last.
        goodsImage = (ImageView) goodsItemView.findViewById(R.id.goods_img);
        goodsName = (TextView) goodsItemView.findViewById(R.id.goods_name);
        goodsStyleId = (TextView) goodsItemView.findViewById(R.id.goods_style_id);
        oldPrice = (TextView) goodsItemView.findViewById(R.id.old_price);
        payPrice = (TextView) goodsItemView.findViewById(R.id.pay_price);
        goodsCount = (TextView) goodsItemView.findViewById(R.id.goods_counts_id);

        // An empty or null picture path skips loading and leaves the image view as inflated; a
        // failed load shows the error drawable.
        if (!TextUtils.isEmpty(items.goodsPic)) {
            Picasso.with(mContext).load(RestDataSource.buildUrl(items.goodsPic))
                    .error(R.drawable.pic_error_dy_square)
                    .into(goodsImage);
        }
        goodsName.setText(items.goodsName);

        // The anonymous TypeToken subclass keeps the generic List<GoodsProperty> type, so Gson can
        // build typed elements from the JSON string in propertys.
        Type type = new TypeToken<List<GoodsProperty>>() {
        }.getType();
        Gson gson = GsonHolder.getInstance().getGson();
        List<GoodsProperty> p = gson.fromJson(items.propertys, type);
        // With no properties the style text keeps its freshly inflated state. Otherwise name and
        // value pairs are joined, for example color red and size L give "color: red  size: L  "
        // with two trailing spaces.
        if (CommonUtils.sizeOf(p) != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (GoodsProperty goodsProperty : p) {
                stringBuilder.append(goodsProperty.name).append(": ").append(goodsProperty.valueName).append("  ");
            }
            goodsStyleId.setText(stringBuilder.toString());
        }
        oldPrice.setText(CommonUtils.formatCentsToYuan(items.originalPrice));
        // setFlags replaces all paint flags with strike-through plus anti-alias, so the original
        // price is drawn crossed out.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        payPrice.setText(CommonUtils.formatCentsToYuan(items.price));
        // Quantity shows as a multiplication sign before the number, for example a quantity of 2
        // displays as ×2.
        goodsCount.setText(new StringBuilder().append("×").append(items.quantity));
        goodsContainer.addView(goodsItemView);
    }
}
