/*
 * Shows a read-only view of one refunded order, built from the RefundInfo passed in the
 * "order_data" extra or restored from saved state, and offers a way to phone customer service.
 * onCreate loads the RefundInfo and closes the screen when there is none. It then runs bindViews,
 * which fills the consignee, shop, goods row and operator bar. bindPriceInfo runs next; it needs
 * the TextView fields that bindViews assigns. The call path runs onServerPhone, then a
 * confirmation dialog, then a permission check or request, then onRequestPermissionsResult, and
 * ends in dialCustomerService.
 */
package cn.garteno.acg.me.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.permission.PermissionHelper;
import cn.garteno.acg.common.permission.PermissionUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.GoodsProperty;
import cn.garteno.acg.me.entity.RefundInfo;
import cn.garteno.acg.me.widget.OrderOperatorLinearLayout;

import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OrderRefundDetailActivity  extends BaseActivity implements OrderOperatorLinearLayout.OrderOperationListener{
    private LinearLayout goodsInfoLayout;
    private OrderOperatorLinearLayout operatorLayout;
    private TextView goodsAllPrice;//商品总价
    private TextView virtualCoin;//虚拟币折扣
    private TextView expressPrice;//快递费用
    private TextView orderAllPrice;//订单总价
    private TextView refundTips,refundReason;
    private TextView payPrice;//实付款
    private TextView orderId;//单号
    private TextView orderTime;//创建时间
    private TextView orderSendTime;//发货时间

    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsStyle;
    private TextView oldPrice;
    private TextView goodsPrice;
    private TextView goodsCount;

    private RefundInfo refundInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_detail);

        // Every binder below dereferences refundInfo, so the screen finishes before binding when
        // it is missing.
        if (!loadRefundInfo(savedInstanceState)) {
            finish();
            return;
        }

        bindViews();
        bindPriceInfo();
    }

    /**
     * A fresh start reads the intent, and a recreated activity reads the saved bundle. Both use
     * the key "order_data", which launch and onSaveInstanceState also write. Returns false when
     * the object is null.
     */
    private boolean loadRefundInfo(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            refundInfo = (RefundInfo) getIntent().getSerializableExtra("order_data");
        } else {
            refundInfo = (RefundInfo) savedInstanceState.getSerializable("order_data");
        }
        return refundInfo != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the RefundInfo lets a recreated screen bind without relying on the intent.
        outState.putSerializable("order_data", refundInfo);
    }

    private void bindViews() {
        setTitle(R.string.order_detail_title);
        // 收货人
        TextView tv = (TextView) findViewById(R.id.people_name);
        tv.setText(refundInfo.consignee.name);
        // 手机号码
        tv = (TextView) findViewById(R.id.phone_id);
        // String.valueOf keeps mobileNo as text; if it is numeric, passing it straight to setText
        // could resolve it as a string resource id.
        tv.setText(String.valueOf(refundInfo.consignee.mobileNo));
        //地址
        tv = (TextView) findViewById(R.id.addr_content);
        tv.setText(refundInfo.consignee.address);
        //品牌
        tv = (TextView) findViewById(R.id.brand_id);
        tv.setText(refundInfo.shop.name);

        goodsInfoLayout = (LinearLayout) findViewById(R.id.goods_info_layout);
        goodsAllPrice = (TextView) findViewById(R.id.goods_all_price);
        virtualCoin = (TextView) findViewById(R.id.virtual_coin);
        expressPrice = (TextView) findViewById(R.id.express_price);
        orderAllPrice = (TextView) findViewById(R.id.order_all_price);
        payPrice = (TextView) findViewById(R.id.pay_price);
        orderId = (TextView) findViewById(R.id.order_id);
        orderTime = (TextView) findViewById(R.id.order_time);
        operatorLayout = (OrderOperatorLinearLayout) findViewById(R.id.order_operator_layout);

        orderSendTime = (TextView) findViewById(R.id.order_send_time);
        refundTips=(TextView)findViewById(R.id.refund_tips_id);
        refundReason=(TextView)findViewById(R.id.order_refund_id);
        // bindGoodsInfo writes into goodsInfoLayout, so it must run after that field is assigned
        // above.
        bindGoodsInfo();
        // The address select, delete and edit controls of ac_order_detail are hidden, so the
        // address is display-only here.
        findViewById(R.id.select_addr).setVisibility(View.GONE);
        findViewById(R.id.delete_addr).setVisibility(View.GONE);
        findViewById(R.id.edit_addr).setVisibility(View.GONE);
        operatorLayout.setVisibility(View.VISIBLE);
        operatorLayout.setButtonState(5);
        // The operator layout reports its button presses here. On this screen only onServerPhone
        // does anything.
        operatorLayout.setOrderOperationListener(this);
    }

    private void bindPriceInfo() {
        // Each amount goes through CommonUtils.formatCentsToYuan and gets a ¥ prefix.
        goodsAllPrice.setText("¥" + CommonUtils.formatCentsToYuan(refundInfo.goodsAmount));
        virtualCoin.setText("¥" + CommonUtils.formatCentsToYuan(refundInfo.discountAmount));
        expressPrice.setText("¥" + CommonUtils.formatCentsToYuan(refundInfo.freightAmount));
        orderAllPrice.setText("¥" + CommonUtils.formatCentsToYuan(refundInfo.payableAmount));
        payPrice.setText("¥" + CommonUtils.formatCentsToYuan(refundInfo.payAmount));
        orderId.setText(String.valueOf(refundInfo.orderNo));
        orderTime.setText(CommonUtils.formatDateTimeMinutes(refundInfo.ctime));
        // The send-time row shows payTime.
        orderSendTime.setText(CommonUtils.formatDateTimeMinutes(refundInfo.payTime));
        // The reason is written only when it is non-empty; otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(refundInfo.reason)){
            refundReason.setText(refundInfo.reason);
        }


        //退款提示
        String payType="";
        // payType 1 gives the WeChat string and 2 gives the Alipay string. Any other value gives
        // an empty string, which is still substituted into refund_tips. Example: payType 2 puts
        // the pay_type_alipay text into the tips.
        switch (refundInfo.payType){
            case 1:payType=getResources().getString(R.string.pay_type_wechat);break;
            case 2:payType=getResources().getString(R.string.pay_type_alipay);break;
            default:payType="";
        }

        refundTips.setText(String.format(getString(R.string.refund_tips), payType));
        refundTips.setVisibility(View.VISIBLE);

    }

    private void bindGoodsInfo() {
        // Clearing first means a rebind leaves exactly one goods row.
        goodsInfoLayout.removeAllViews();
        // With a null parent, the root layout params of goods_detail_layout are dropped, and
        // addView applies the LinearLayout defaults.
        View v = LayoutInflater.from(this).inflate(R.layout.goods_detail_layout, null);
        goodsImage = (ImageView) v.findViewById(R.id.goods_img);
        goodsName = (TextView) v.findViewById(R.id.goods_name);
        goodsStyle = (TextView) v.findViewById(R.id.goods_style_id);
        oldPrice = (TextView) v.findViewById(R.id.old_price);
        // This pay_price is looked up inside the inflated row, not in the activity layout, so it
        // differs from the payPrice view found in bindViews.
        goodsPrice = (TextView) v.findViewById(R.id.pay_price);
        goodsCount = (TextView) v.findViewById(R.id.goods_counts_id);

        // An empty or null picture path shows the error drawable directly. Otherwise Picasso loads
        // the URL from RestDataSource.buildUrl and falls back to the same drawable on failure.
        if (!TextUtils.isEmpty(refundInfo.items.goodsPic)) {
            Picasso.with(this).load(RestDataSource.buildUrl(refundInfo.items.goodsPic))
                    .error(R.drawable.pic_error_comic_square).into(goodsImage);
        } else {
            goodsImage.setImageResource(R.drawable.pic_error_comic_square);
        }

        goodsName.setText(refundInfo.items.goodsName);
        // propertys is a JSON string parsed into a list; the anonymous TypeToken keeps the generic
        // element type for Gson.
        List<GoodsProperty> list = GsonHolder.getInstance().getGson().fromJson(refundInfo.items.propertys, new TypeToken<List<GoodsProperty>>(){}.getType());
        // The style line is set only when sizeOf reports entries. Each entry adds "name:
        // valueName" and two spaces, so name "Color" with valueName "Red" gives "Color: Red  ".
        if (CommonUtils.sizeOf(list) != 0) {
            StringBuilder sb = new StringBuilder();
            for (GoodsProperty goodsProperty : list) {
                sb.append(goodsProperty.name).append(": ").append(goodsProperty.valueName).append("  ");
            }
            goodsStyle.setText(sb.toString());
        }
        oldPrice.setText("¥" + CommonUtils.formatCentsToYuan(refundInfo.items.originalPrice));
        // setFlags replaces all paint flags with strike-through plus anti-alias.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        goodsPrice.setText("¥" + CommonUtils.formatCentsToYuan(refundInfo.items.price));
        // A quantity of 3 shows as "×3".
        goodsCount.setText("×" + refundInfo.items.quantity);
        goodsInfoLayout.addView(v);
    }

    public static void launch(Context context, RefundInfo refundInfo) {
        Intent intent = new Intent(context, OrderRefundDetailActivity.class);
        // The extra key must match the one loadRefundInfo reads, or the screen finishes at once.
        intent.putExtra("order_data", refundInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCancelOrder() {

    }

    @Override
    public void onPay() {

    }

    @Override
    public void onRefund() {

    }

    @Override
    public void onLogistics() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onDealDeleteOrder() {

    }

    @Override
    public void onWaitDeleteOrder() {

    }

    @Override
    public void onDeleteOrder() {

    }

    @Override
    public void onComment() {

    }

    @Override
    public void onRemind() {

    }

    /**
     * Request code 115 links the request made in onServerPhone to the branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_PHONE_CALL_REQUEST_CODE = 115;
    private static final String[] callPermissions = { Manifest.permission.CALL_PHONE };
    @Override
    public void onServerPhone() {
        // The dialog has only a confirm button. Confirming dismisses it, then dials at once if
        // CALL_PHONE is held. Otherwise it requests CALL_PHONE, and dialing continues in
        // onRequestPermissionsResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("拨打客服电话").setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (PermissionUtils.hasPermissions(OrderRefundDetailActivity.this, callPermissions)) {
                    dialCustomerService();
                } else {
                    ActivityCompat.requestPermissions(OrderRefundDetailActivity.this, callPermissions, PERMISSION_PHONE_CALL_REQUEST_CODE);
                }
            }
        }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_PHONE_CALL_REQUEST_CODE:
                // The grant results are checked only when the SDK version is 23 or higher or the
                // permission is already held. A granted result dials, and a denied one shows the
                // settings tip.
                if (PermissionUtils.getSdkVersion(this) >= 23 || PermissionUtils.hasPermissions(this, callPermissions)) {
                    if (PermissionUtils.verifyPermissionGrants(grantResults)) {
                        dialCustomerService();
                    } else {
                        PermissionHelper.showPermissionTip(this, "抱歉！由于缺少电话权限，无法拨打客服电话，请在设置中开启所需权限");
                    }
                }
                break;
        }
    }

    private void dialCustomerService(){
        // ACTION_DIAL opens the dialer with the fixed number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
        startActivity(intent);
    }
}
