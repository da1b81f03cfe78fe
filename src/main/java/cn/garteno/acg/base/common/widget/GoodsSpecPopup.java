/*
 * Presents a bottom sheet for choosing a goods SKU and a quantity, then either opens the purchase
 * screen or closes, depending on a buy type. GoodsSpecLayout reports every selection change, which
 * updates the title, prices and poster and records the chosen SKU id; the buy button reads that
 * state. show sets the buy type and reveals the anchor view along with the window. Every dismissal
 * hides the anchor again and reports the buy type to the optional callback.
 */
package cn.garteno.acg.base.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.find.activity.BuyGoodsActivity;
import cn.garteno.acg.find.entities.GoodsSkuContext;
import cn.garteno.acg.find.widget.GoodsSpecLayout;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class GoodsSpecPopup {
    private Activity activity;
    private PopupWindow popupWindow;
    private View anchorView;
    private ClickCallbacks.OnIndexSelectListener callback;
    private TextView priceView;
    private TextView titleView;
    private TextView lastPriceView;
    private GoodsSpecLayout specLayout;
    private Button buyButton;
    private ImageView posterView;
    private int skuId;
    private int buyType;
    private boolean hasSkuSelected;
    public GoodsSpecPopup(Context context,View view,int buyType){
        this.buyType = buyType;
        // The context must be an Activity, because the purchase screen is started from it; any
        // other Context fails the cast here.
        activity = (Activity)context;
        anchorView = view;
        initPopup(context);
    }

    public void setCallback(ClickCallbacks.OnIndexSelectListener callback) {
        this.callback = callback;
    }

    public void initPopup(final Context context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_goods_spec_selector, null);
        priceView = ViewUtils.findView(inflate,R.id.tv_goods_price);
        titleView = ViewUtils.findView(inflate,R.id.tv_goods_title);
        lastPriceView = ViewUtils.findView(inflate,R.id.tv_goods_last_price);
        specLayout = ViewUtils.findView(inflate,R.id.layout_goods_spec);
        buyButton = ViewUtils.findView(inflate,R.id.btn_buy_goods);
        posterView = ViewUtils.findView(inflate,R.id.img_goods_poster);
        //区分立即购买还是加入购物车
        if (buyType != 0){
            buyButton.setText("添加购物车");
        }else {
            buyButton.setText("立即购买");
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasSkuSelected is the guard here, because skuId keeps the last chosen SKU even
                // after the selection is cleared.
                if (!hasSkuSelected){
                    CommonUtils.showToast(context,"请先选择一种规格");
                }else {
                    // For type 0, the purchase screen receives the stored SKU id and the quantity
                    // read from the spec layout at the moment of the click.
                    if (buyType == 0){
                        //购买物品
                        activity.startActivity(BuyGoodsActivity.createIntent(activity,skuId,specLayout.getGoodsQuantity()));
                    }else if (buyType == 1){
                        //添加购物车

                    }
                    // Closing here also triggers the dismiss listener, and with it the callback.
                    dismiss();
                }
            }
        });

        // setFlags replaces every existing paint flag with anti-aliasing plus strike-through,
        // which crosses out the former price.
        lastPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线并加清晰

        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        specLayout.setOnChangeGoodsInfoListener(new GoodsSpecLayout.OnGoodsInfoChangeListener() {
            @Override
            public void onChanged(GoodsSku goodsSku, boolean selected) {
                hasSkuSelected = selected;
                // goodsSku must be non-null even when nothing is selected, because its name is
                // read. The prompts replace both prices and the poster falls back to a fixed
                // image.
                if (!hasSkuSelected){
                    titleView.setText(goodsSku.name);
                    priceView.setText("选择一个规格");
                    lastPriceView.setText("选择一个规格");
                    lastPriceView.setVisibility(View.GONE);
                    Picasso.with(context).load(R.drawable.pic_error_dy_square).into(posterView);
                }else {
                    titleView.setText(goodsSku.name);
                    // Both prices pass through formatCentsToYuan before the currency sign is
                    // added.
                    priceView.setText("￥ " + CommonUtils.formatCentsToYuan(goodsSku.price));
                    lastPriceView.setText("￥ " + CommonUtils.formatCentsToYuan(goodsSku.originalPrice));
                    lastPriceView.setVisibility(View.VISIBLE);
                    skuId = goodsSku.skuId;
                    // Only the first picture in the JSON list is shown; if there is none, the
                    // poster keeps its previous image.
                    List<String> list = CommonUtils.parseJsonStringArray(goodsSku.pics);
                    if (CommonUtils.sizeOf(list) > 0){
                        Picasso.with(context).load(RestDataSource.buildUrl(list.get(0))).into(posterView);
                    }
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismissal, including outside taps and the buy button, so the
                // callback receives whichever buy type the constructor or show set last.
                anchorView.setVisibility(View.GONE);
                if (null != callback) {
                    callback.onSelect(buyType);
                }
            }
        });
        // 设置好参数之后再show
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.goods_spec_popwindow_anim_style);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setSkuContext(GoodsSkuContext context){
        // Selection changes made in the spec layout afterwards flow back through onChanged above.
        specLayout.setGoodsSkuContextSingle(context);
    }

    /**
     * 显示占位的标题和规格提示
     */
    public void showSkuPlaceholder(String title){
        // Unlike the deselected branch in onChanged, this leaves the poster and hasSkuSelected
        // untouched.
        titleView.setText(title);
        priceView.setText("选择一个规格");
        lastPriceView.setText("选择一个规格");
        lastPriceView.setVisibility(View.GONE);
    }

    public void show(View rootView,int buyType) {
        if (null == popupWindow) {
            return;
        }
        //区分立即购买还是加入购物车
        this.buyType = buyType;
        // buyType has just been replaced, so the next buy click and the dismiss callback use this
        // value; the label is refreshed to match.
        if (buyType != 0){
            buyButton.setText("添加购物车");
        }else {
            buyButton.setText("立即购买");
        }
        anchorView.setVisibility(View.VISIBLE);
        // The window is anchored to the bottom edge of rootView's window and centred horizontally,
        // with no offset.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
}
