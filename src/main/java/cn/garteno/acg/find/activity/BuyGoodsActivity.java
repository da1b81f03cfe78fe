/*
 * Runs the checkout screen for buying one SKU directly: it loads the default consignee, then the
 * order data, shows both in a single-column list, and sends a prepay request that hands off to
 * WeChat or Alipay payment. requestConsignee and requestOrderData run one after the other, and
 * each adds one to loadCount. checkLoadComplete fills the list only when both have arrived, and a
 * login broadcast repeats the whole load. A picked address comes back from ChooseAddressActivity
 * and replaces list item 0. The coin switch and pay-type callbacks set useAcgCoin and payType,
 * which submitOrder then sends.
 */
package cn.garteno.acg.find.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.garteno.acg.R;
import cn.garteno.acg.app.AcgApp;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.pay.alipay.PayResult;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.find.adapter.CheckoutAdapter;
import cn.garteno.acg.find.entities.ConsigneeBean;
import cn.garteno.acg.find.entities.ConsigneeModel;
import cn.garteno.acg.find.entities.GoodsInfoData;
import cn.garteno.acg.find.entities.OrderDataBean;
import cn.garteno.acg.find.entities.OrderDataModel;
import cn.garteno.acg.find.entities.PrepayDataModel;
import cn.garteno.acg.find.viewholder.VirtualMoneyViewHolder;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.alipay.sdk.app.PayTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyGoodsActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "BuyGoodsActivity";

    /**
     * A skuId of -1 means none was passed, which makes onCreate finish the activity; quantity
     * defaults to 1.
     */
    private int skuId;
    private int quantity;
    private Context context;

    private List<OrderDataBean> orderDataList;

    private RecyclerView goodsRecyclerView;
    private Button allBrandsPayButton;
    private Button payButton;
    /**
     * acgCoin and totalPrice come from the order response. The pay label subtracts acgCoin * 100
     * from totalPrice, so totalPrice is in cents and each coin is taken as 100 cents.
     */
    public int acgCoin;
    private EditText commentEdit;
    private String comment;
    private ImageView loadingImage;

    private ConsigneeModel consigneeModel;
    /**
     * Items are placed by position: 0 is the consignee, the order beans start at 1, and the coin
     * summary comes last. submitOrder and onActivityResult rely on this layout.
     */
    private CheckoutAdapter adapter;
    /**
     * useAcgCoin starts on and payType starts at 1. Only the VirtualMoneyListener callbacks change
     * them before submitOrder reads them.
     */
    private boolean useAcgCoin = true;
    private int payType = 1;
    public int totalPrice;
    private int loadCount = 0;     //表示装载的数据的块数，每加载完成一块数据加1
    /**
     * Set from the prepay response and read by handlePayType and the Alipay thread for prepayData.
     */
    private PrepayDataModel prepayModel;

    /**
     * The handler is created with the activity on the main thread, so results posted from the
     * Alipay worker thread are handled there, where toasts and startActivity can run.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The message object is the raw result string from PayTask.pay; PayResult parses
                // it, and its status picks the toast.
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BuyGoodsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(BuyGoodsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(BuyGoodsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Whatever the status, the flow ends by opening MainActivity with the pay
                    // extra set.
                    Intent intent = new Intent(BuyGoodsActivity.this, MainActivity.class);
                    intent.putExtra("intent_pay_key", "goods_pay_value");
                    startActivity(intent);
                    break;
                }
            }
        }
    };

    private static final String INTENT_SKU_ID_KEY = "skuId_key";
    private static final String INTENT_QUANTITY_KEY = "quantity_key";
    private List<GoodsInfoData> goodsList = new ArrayList<>();

    /**
     * Builds the launch intent with the same extra keys that readArguments reads back.
     */
    public static Intent createIntent(Context context,int skuId,int quantity){
        Intent intent = new Intent(context,BuyGoodsActivity.class);
        intent.putExtra(INTENT_SKU_ID_KEY,skuId);
        intent.putExtra(INTENT_QUANTITY_KEY,quantity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_buy_goods);

        // When readArguments fails, the receiver has never been registered, so nulling it keeps
        // onDestroy from unregistering it.
        if (!readArguments(savedInstanceState)) {
            loginReceiver = null;
            finish();
        } else {
            context = this;
            initViews();
            registerLoginReceiver();
            // Only the consignee request starts here; its success callback starts the order
            // request.
            requestConsignee();
        }
    }

    @Override
    protected void onDestroy() {
        if(loginReceiver != null){
            unregisterReceiver(loginReceiver);
        }
        // Dropping queued messages keeps a late payment result from showing a toast or opening
        // MainActivity after this activity is gone.
        if(payHandler != null){
            payHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving both values lets a recreated activity load the same order instead of finishing
        // for a missing skuId.
        outState.putInt(INTENT_SKU_ID_KEY, skuId);
        outState.putInt(INTENT_QUANTITY_KEY, quantity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any result with
        // ChooseAddressActivity.resultCodeSelected and a data intent counts as an address pick.
        // The picked bean replaces item 0, so submitOrder reads its consigneeId. A null bean
        // leaves the current address in place.
        if (resultCode == ChooseAddressActivity.resultCodeSelected && data != null) {
            ConsigneeBean bean = (ConsigneeBean) data.getSerializableExtra(ChooseAddressActivity.usingAddressExtra);
            if (bean != null) {
                ConsigneeModel consigneeModel = new ConsigneeModel();
                consigneeModel.consignee = bean;
                adapter.replaceItem(consigneeModel, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_button:
                submitOrder();
                break;
        }
    }

    /**
     * Reads skuId and quantity from the launch intent on first start, or from saved state after
     * recreation, and reports whether a skuId was present. For example, an intent without the
     * skuId extra gives -1 and returns false.
     */
    private boolean readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            skuId = intent.getIntExtra(INTENT_SKU_ID_KEY, -1);
            quantity = intent.getIntExtra(INTENT_QUANTITY_KEY,1);
        } else {
            skuId = savedInstanceState.getInt(INTENT_SKU_ID_KEY, -1);
            quantity = savedInstanceState.getInt(INTENT_QUANTITY_KEY, 1);
        }

        return skuId == -1 ? false : true;
    }

    private void initViews() {
        setPageTitle(R.string.pay_page_title);
        AcgApp.getInstance().setUserToken("goods_pay_value");
        loadingImage = (ImageView) ViewUtils.findView(this, R.id.img_goods_details_loading);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.goods_info_list);
        allBrandsPayButton = (Button) findViewById(R.id.all_brands_pay);
        payButton = (Button) findViewById(R.id.pay_button);
        // A one-column grid, so every item takes a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        goodsRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CheckoutAdapter(this);
        goodsRecyclerView.setAdapter(adapter);
        allBrandsPayButton.setText("");
        payButton.setOnClickListener(this);
        // Tapping the item with view type 13 (the address item) opens ChooseAddressActivity under
        // request code 256. It passes the current consigneeId, or -1 when no address is set.
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 13:
                        // 收货地址项
                        ConsigneeModel model = (ConsigneeModel) adapter.getItems().get(position);
                        int consigneeId = -1;
                        if (model.consignee != null) {
                            consigneeId = model.consignee.consigneeId;
                        }
                        startActivityForResult(ChooseAddressActivity.createIntent(BuyGoodsActivity.this, consigneeId), 256);
                        break;
                }
            }
        });
        // A second setListener call, with a different listener type, handles the coin switch and
        // the pay-type choice.
        adapter.setListener(new VirtualMoneyViewHolder.VirtualMoneyListener() {
            @Override
            public void onVirtualMoneyChanged(CompoundButton compoundButton, boolean isChecked) {
                useAcgCoin = isChecked;
                String format = getResources().getString(R.string.pay_all_brands_text);
                // The label shows what is left to pay. For example, totalPrice 5000 with acgCoin
                // 10 gives 5000 - 1000 = 4000 cents, shown as yuan; when unchecked it shows the
                // full 5000.
                if (isChecked) {
                    allBrandsPayButton.setText(String.format(format, CommonUtils.formatCentsToYuan(totalPrice - acgCoin * 100)));
                } else {
                    allBrandsPayButton.setText(String.format(format, CommonUtils.formatCentsToYuan(totalPrice)));
                }
            }

            @Override
            public void onPayAmountChanged(int pay) {
                payType = pay;
            }
        });

        // The animation is started in a post, so it runs once the image view is attached.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
    }

    /**
     * A login-state broadcast repeats the consignee and order load, which rebuilds the whole list.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_login_state".equals(intent.getAction())) {
                requestConsignee();
            }
        }
    };

    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_login_state");
        registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Sends skuId and quantity, then stores the order lines, the coin balance and the total. A
     * null body or a network failure shows an error toast and finishes the activity; a code that
     * CodeProcess.process rejects also finishes it.
     */
    private void requestOrderData() {
        String json = RequestData.create()
                .put("skuId",skuId)
                .put("quantity",quantity)
                .getJson();
        RestDataSource.getInstance().fetchOrderData(json, new Callback<OrderDataModel>() {
            @Override
            public void onResponse(Call<OrderDataModel> call, Response<OrderDataModel> response) {
                OrderDataModel orderDataModel = RestDataSource.getBody(response);
                if (orderDataModel == null) {
                    CommonUtils.showToast(context, getResources().getString(R.string.request_error));
                    finish();
                } else {
                    if(!CodeProcess.process(context, orderDataModel.returnCode)){
                        finish();
                    }else{
                        orderDataList = orderDataModel.orderData;
                        acgCoin = orderDataModel.acgCoin;
                        totalPrice = orderDataModel.totalPrice;
                        // After the consignee step this makes loadCount 2, so checkLoadComplete
                        // builds the list.
                        loadCount++;
                        checkLoadComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderDataModel> call, Throwable t) {
                CommonUtils.showToast(context, getResources().getString(R.string.request_error));
                finish();
            }
        });
    }


    /**
     * Loads the default consignee first. On success it counts one loaded block and only then calls
     * requestOrderData, so the order request always follows a consignee response. On failure or a
     * null body it only shows a toast, and the loading image stays shown.
     */
    private void requestConsignee() {
        RestDataSource.getInstance().fetchDefaultConsignee(new Callback<ConsigneeModel>() {
            @Override
            public void onFailure(Call<ConsigneeModel> call, Throwable t) {
                CommonUtils.showToast(BuyGoodsActivity.this, R.string.network_error_str);
            }

            @Override
            public void onResponse(Call<ConsigneeModel> call, Response<ConsigneeModel> response) {
                ConsigneeModel model = RestDataSource.getBody(response);
                if (model != null) {
                    if(!CodeProcess.process(BuyGoodsActivity.this, model.returnCode)){
                        finish();
                    }else{
                        consigneeModel = model;
                        loadCount++;
                        checkLoadComplete();
                        requestOrderData();
                    }
                } else {
                    CommonUtils.showToast(BuyGoodsActivity.this, R.string.network_error_str);
                }
            }
        });
    }

    /**
     * Builds and sends the prepay request from the list contents. Item 0 must hold a consignee.
     * The leave-message object takes the shop id and comment from item 1 when that item is an
     * OrderDataBean; otherwise it uses shop 1 with an empty message.
     */
    private void submitOrder(){
        // Fewer than two items means the list has not been filled, so there is no address to read.
        if(adapter.getItemCount() < 2){
            CommonUtils.showToast(this,"请先添加收货地址");
            return ;
        }
        ViewModel addressViewModel = adapter.getItems().get(0);
        int consigneeId = -1;
        if(null != addressViewModel){
            ConsigneeModel consigneeModel = (ConsigneeModel) addressViewModel;
            if(consigneeModel.consignee != null){
                consigneeId = consigneeModel.consignee.consigneeId;
            }else{
                CommonUtils.showToast(this,"请先添加收货地址");
                return ;
            }
        }else{
            CommonUtils.showToast(this,"请先添加收货地址");
            return ;
        }
        ViewModel orderViewModel = adapter.getItems().get(1);
        JSONObject leaveMessage = RequestData.create()
                .put("shopId",1)
                .put("message","")
                .getJSONObject();
        // The comment field lives inside a list item, so it is looked up among the recycler's
        // children and then cached. If it is not found, comment keeps its previous value.
        if (commentEdit == null) {
            commentEdit = (EditText) ViewUtils.findChildView(goodsRecyclerView,R.id.ed_order_comment);
        }
        if (commentEdit != null) {
            comment = commentEdit.getText().toString();
        }
        if(null != orderViewModel && orderViewModel instanceof OrderDataBean){
            OrderDataBean orderData = (OrderDataBean) orderViewModel;
            leaveMessage = RequestData.create()
                    .put("shopId",orderData.shopId)
                    .put("message",comment)
                    .getJSONObject();
        }
        String json = RequestData.create()
                .put("skuId",skuId)
                .put("quantity",quantity)
                .put("consigneeId", consigneeId)
                .put("leaveMessage", leaveMessage)
                .put("payType", payType)
                .put("isUseAcgCoin", useAcgCoin ? 1 : 0)
                .getJson();
        RestDataSource.getInstance().fetchFastOrderPrepay(json, new Callback<PrepayDataModel>() {
            @Override
            public void onResponse(Call<PrepayDataModel> call, Response<PrepayDataModel> response) {
                prepayModel = RestDataSource.getBody(response);
                // Only a code that CodeProcess.process accepts gets here: 130301 shows the
                // tickets_lack message, 1 starts payment, and any other code does nothing.
                if(prepayModel != null && CodeProcess.process(BuyGoodsActivity.this,prepayModel.returnCode)){
                    if (prepayModel.returnCode == 130301) {
                        CommonUtils.showToast(BuyGoodsActivity.this, getResources().getString(R.string.tickets_lack));
                    } else if (prepayModel.returnCode == 1) {
                        handlePayType(payType);
                    }
                }
            }

            @Override
            public void onFailure(Call<PrepayDataModel> call, Throwable t) {
                CommonUtils.showToast(BuyGoodsActivity.this, R.string.network_error_str);
            }
        });
    }

    /**
     * Pay type 1 hands prepayData to CommonUtils.startWechatPay and 2 starts Alipay; any other
     * value does nothing.
     */
    private void handlePayType(int payType) {
        switch (payType) {
            case 1:
                if (prepayModel != null)
                    CommonUtils.startWechatPay(BuyGoodsActivity.this, prepayModel.prepayData);
                break;
            case 2:
                payWithAlipay();
                break;
        }
    }

    /**
     * 调用支付宝支付
     */
    public void payWithAlipay() {
        // PayTask.pay runs on a new thread, and its result string is posted to payHandler, so
        // parsing, toasts and navigation happen on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BuyGoodsActivity.this);
                String result = alipay.pay(prepayModel.prepayData, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Builds the list only once both blocks have loaded. It clears the items, puts the consignee
     * at 0, the order beans from 1 and the coin summary last. It then hides the loader and sets
     * the pay label with coins applied, which matches useAcgCoin's default of true.
     */
    private void checkLoadComplete() {
        if (loadCount == 2) {
            CoinSummaryItem coinSummaryItem = new CoinSummaryItem();
            coinSummaryItem.coinAmount = acgCoin;
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            adapter.bind(consigneeModel, 0);
            adapter.addItems(orderDataList, 1);
            adapter.bind(coinSummaryItem,adapter.getItemCount());
            // Resetting lets a later reload, such as after login, count its two blocks from zero.
            loadCount = 0;
            loadingImage.setVisibility(View.GONE);

            String format = getResources().getString(R.string.pay_all_brands_text);
            allBrandsPayButton.setText(String.format(format, CommonUtils.formatCentsToYuan(totalPrice - acgCoin * 100)));
        }
    }

    /**
     * List item carrying the coin balance, added last by checkLoadComplete; getViewModelType
     * reports 15 for it.
     */
    public static class CoinSummaryItem implements ViewModel, Serializable {
        public int coinAmount;

        @Override
        public int getViewModelType() {
            return 15;
        }
    }
}
