/*
 * Shows an order summary for a number of tickets and starts payment for it. The launch Intent or
 * saved Bundle supplies the ticket, count, site, name and a PayInfo with amounts in cents; if any
 * is missing the activity finishes. The pay button checks that the phone number has 11 characters,
 * saves it, and createOrder posts the order; on returnCode 1 handleStep uses the chosen payType,
 * either 1 for CommonUtils.startWechatPay or 2 for startAlipay. startAlipay runs PayTask on a new
 * thread and hands the result to handler on the main thread, which shows a toast and opens
 * MainActivity. prepayModel is set only by the createOrder response, so handleStep and startAlipay
 * rely on that call having finished.
 */
package cn.garteno.acg.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garteno.acg.R;
import cn.garteno.acg.app.AcgApp;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.pay.alipay.H5PayActivity;
import cn.garteno.acg.common.pay.alipay.PayResult;
import cn.garteno.acg.common.widget.PayLinearLayout;
import cn.garteno.acg.core.entities.ComicTicket;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.find.entities.PrepayDataModel;
import cn.garteno.acg.home.entities.PayInfo;
import cn.garteno.acg.main.activity.MainActivity;

import com.alipay.sdk.app.PayTask;
import com.umeng.socialize.utils.Log;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description 支付
 */
public class PayPageActivity extends BaseActivity {

    private final String logTag = "PayPageActivity";

    private TextView showTimeView;
    private TextView startTimeView;
    private TextView siteView;
    private TextView sumView;
    private TextView countView;
    private TextView virtualMoneyView;
    private RadioButton virtualMoneyCheck;
    private TextView totalView;
    private TextView ticketNameView;
    private Button payButton;
    private EditText phoneInput;
    private PayLinearLayout payMethodLayout;
    private RelativeLayout virtualMoneyLayout;

    /**
     * These fields are restored from the same Bundle keys that onSaveInstanceState writes.
     */
    private ComicTicket ticket;
    private Context context;
    private int ticketCount;
    private String ticketSite;
    private String ticketName;

    /**
     * toggleVirtualMoney flips this together with virtualMoneyCheck and the shown total, but
     * createOrder reads the RadioButton's checked state, not this field.
     */
    private boolean useVirtualMoney = true; //标记是否使用虚拟币

    private PayInfo payInfo;

    /**
     * Holds the body of the latest createOrder response. It is null before any order is made, and
     * also after a response with no body.
     */
    private PrepayDataModel prepayModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pay_page_layout);
        context = this;
        // Must come before initViews, which puts ticketName and ticketSite into views and reads
        // payInfo through the listeners.
        if (!readArguments(savedInstanceState)) {
            finish();
            return;
        }

        initViews();

        // readArguments returns true only with a ticket, so this branch always runs when control
        // gets here.
        if (ticket != null) {
            String ticketCounts = getResources().getString(R.string.pay_tickets_counts);
            countView.setText(String.format(ticketCounts, ticketCount));
            bindInfo(payInfo);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("COMIC_TICKET_KEY", ticket);
        outState.putInt("COMIC_TICKET_COUNT", ticketCount);
        outState.putString("COMIC_TICKET_SITE", ticketSite);
        outState.putString("COMIC_TICKET_NAME", ticketName);
        outState.putSerializable("COMIC_TICKET_PAYINFO", (Serializable) payInfo);

    }

    /**
     * On first launch a null extra fails the check. After recreation a missing string key comes
     * back as "" because of the default, so there an empty site or name fails instead.
     */
    private boolean readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent getBundle = getIntent();
            ticket = (ComicTicket) getBundle.getSerializableExtra("COMIC_TICKET_KEY");
            // -1 means the count was absent.
            ticketCount = getBundle.getIntExtra("COMIC_TICKET_COUNT", -1);
            ticketSite = getBundle.getStringExtra("COMIC_TICKET_SITE");
            ticketName = getBundle.getStringExtra("COMIC_TICKET_NAME");
            payInfo = (PayInfo) getBundle.getSerializableExtra("COMIC_TICKET_PAYINFO");
            if (ticket == null || ticketCount == -1 || ticketSite == null || ticketName == null || payInfo == null) {
                return false;
            }
        } else {
            ticket = (ComicTicket) savedInstanceState.getSerializable("COMIC_TICKET_KEY");
            ticketCount = savedInstanceState.getInt("COMIC_TICKET_COUNT", -1);
            ticketSite = savedInstanceState.getString("COMIC_TICKET_SITE", "");
            ticketName = savedInstanceState.getString("COMIC_TICKET_NAME", "");
            payInfo = (PayInfo) savedInstanceState.getSerializable("COMIC_TICKET_PAYINFO");
            if (ticket == null || ticketCount == -1 || ticketSite.isEmpty() || ticketName.isEmpty() || payInfo == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusbar_mask_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 拦截过快的重复点击
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Because the check sits at activity level, one fast second tap is dropped for every view
        // at once, including the pay button and the coin toggle.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (CommonUtils.isFastDoubleClick()) {//限制快速多次点击事件
                return true;//返回true, 阻止事件传递下去
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 绑定票务信息
     */
    private void bindInfo(PayInfo payInfo) {
        if (ticket != null) {
            showTimeView.setText(ticket.name);
            startTimeView.setText(CommonUtils.formatDateTimeMinutes(ticket.beginTime));
        }

        // All amounts are in cents and shown in yuan. money is the sum, discountMoney is the coin
        // deduction, and payMoney is shown as the total with coins used.
        if (payInfo != null) {
            sumView.setText(CommonUtils.formatCentsToYuan(payInfo.money) + "元");

            String virtualMoneySum = getResources().getString(R.string.pay_virtual_money);
            virtualMoneyView.setText(String.format(virtualMoneySum, payInfo.useAcgCoin, CommonUtils.formatCentsToYuan(payInfo.discountMoney)));
            totalView.setText(String.format(getResources().getString(R.string.pay_all_brands_text), CommonUtils.formatCentsToYuan(payInfo.payMoney)));
        }
    }

    /**
     * 验证手机号码
     */
    private boolean validatePhone(String phoneNumber) {
        // Only the length is checked, not whether the characters are digits; a 10-character input
        // shows the toast and returns false.
        boolean result = false;

        if (phoneNumber.length() != 11) {
            Toast.makeText(context, getResources().getString(R.string.pay_input_phone_number), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * step is the payType sent with the order. Values other than 1 and 2 do nothing, and case 1 is
     * skipped while prepayModel is null.
     */
    private void handleStep(int step) {
        switch (step) {
            //微信支付
            case 1: {
                if (prepayModel != null) {
                    CommonUtils.startWechatPay(this, prepayModel.prepayData);
                }
            }
            break;
            //支付宝支付
            case 2:
                startAlipay();
                break;
        }
    }

    private void bindListeners() {
        //点击支付
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneInput.getText().toString();

                // The number is saved before the order is made, so initViews can fill it in next
                // time even if the order fails.
                if (validatePhone(phoneNumber)) {
                    AppPreferences.savePayPhoneNum(context, phoneNumber);
                    createOrder();
                }
            }
        });

        virtualMoneyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVirtualMoney();
            }
        });

        virtualMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVirtualMoney();
            }
        });
    }

    /**
     * For example, payMoney 9000 and discountMoney 1000 show a total of 90.00 with coins on and
     * 100.00 with coins off.
     */
    private void toggleVirtualMoney() {
        if (useVirtualMoney) {
            useVirtualMoney = false;
            virtualMoneyCheck.setChecked(useVirtualMoney);
            totalView.setText(
                    String.format(getResources().getString(R.string.pay_all_brands_text),
                            CommonUtils.formatCentsToYuan(payInfo.payMoney + payInfo.discountMoney)));
        } else {
            useVirtualMoney = true;
            virtualMoneyCheck.setChecked(useVirtualMoney);
            totalView.setText(
                    String.format(getResources().getString(R.string.pay_all_brands_text),
                            CommonUtils.formatCentsToYuan(payInfo.payMoney))
            );
        }
    }

    private void initViews() {
        setPageTitle(R.string.pay_page_title);
        // This is the same string that handler later puts in the intent_pay_key extra for
        // MainActivity.
        AcgApp.getInstance().setUserToken("ticket_pay_value");

        ticketNameView = (TextView) findViewById(R.id.ticket_name);
        ticketNameView.setText(ticketName);

        startTimeView = (TextView) findViewById(R.id.ticket_start_time);
        siteView = (TextView) findViewById(R.id.ticket_site);
        siteView.setText(ticketSite);

        showTimeView = (TextView) findViewById(R.id.showtime);
        countView = (TextView) findViewById(R.id.ticket_counts);
        virtualMoneyView = (TextView) findViewById(R.id.enable_vir_money);
        totalView = (TextView) findViewById(R.id.eventual_money);
        sumView = (TextView) findViewById(R.id.ticket_sum);

        virtualMoneyLayout = (RelativeLayout) findViewById(R.id.virtual_money_layout);
        virtualMoneyCheck = (RadioButton) findViewById(R.id.pay_virtual_money);

        payMethodLayout = (PayLinearLayout) findViewById(R.id.pay_method);
        payButton = (Button) findViewById(R.id.ok_pay);

        phoneInput = (EditText) findViewById(R.id.input_phone);
        // Fills in the last saved number and puts the cursor at its end.
        String phoneNumber = AppPreferences.getPayPhoneNum(context);
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneNumber.length());
        }
        bindListeners();
    }

    /**
     * 创建并发送订单
     */
    private void createOrder() {
        // The coin flag sent to the server comes from the RadioButton: 1 when checked, 0 when not.
        int gCoin = virtualMoneyCheck.isChecked() ? 1 : 0;
        // Final so the response callback can pass the same type to handleStep.
        final int payType = payMethodLayout.getPayType();

        Log.i(logTag, "ticketInfo.id:" + ticket.id + ",ticketCounts:" + ticketCount + ",gCoin:" + gCoin + ",type:" + payType + ",etPhoneNum:" + phoneInput.getText().toString());

        String jsonContent = RequestData.create()
                .put("id", ticket.id)
                .put("count", ticketCount)
                .put("isUseAcgCoin", gCoin)
                .put("payType", payType)
                .put("mobileNo", phoneInput.getText().toString())
                .getJson();

        RestDataSource.getInstance()
                .createTicketOrder(jsonContent, new Callback<PrepayDataModel>() {
                    @Override
                    public void onResponse(Call<PrepayDataModel> call, Response<PrepayDataModel> response) {
                        // This overwrites any earlier model, even with null when the body is
                        // missing.
                        prepayModel = response.body();
                        if (prepayModel == null) {
                            Log.i(logTag, "createOrder empty response:" + response.code());
                            return;
                        }
                        if (CodeProcess.process(context, prepayModel.returnCode)) {
                            // Once CodeProcess.process passes, 130301 shows the tickets_lack
                            // toast, and 1 moves on to payment; any other code does nothing more
                            // here.
                            if (prepayModel.returnCode == 130301) {
                                CommonUtils.showToast(context,
                                        getResources().getString(R.string.tickets_lack));
                            } else if (prepayModel.returnCode == 1) {
                                Log.i(logTag, "PAY type:" + payType + " " + prepayModel.prepayData);
                                handleStep(payType);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PrepayDataModel> call, Throwable t) {
                        Log.i(logTag, "createOrder onFailure:" + t.getMessage());
                    }
                });
    }

    // 支付宝SDK
    public void startAlipay() {

        // The result string goes back to the main thread in a Message with what set to 1, which is
        // the only case handler acts on.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayPageActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(prepayModel.prepayData, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 获取交易状态码，具体状态码含义参见开发文档
                    payResult.getResult();
                    // A status of "9000" gives the success toast, "8000" the pending-confirmation
                    // toast, and anything else the failure toast; in every case MainActivity is
                    // started next, and this activity is not finished.
                    String resultCode = payResult.getResultStatus();

                    if (TextUtils.equals(resultCode, "9000")) {
                        Toast.makeText(PayPageActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultCode, "8000")) {
                        Toast.makeText(PayPageActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他支付错误
                        Toast.makeText(PayPageActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    Intent intent = new Intent(PayPageActivity.this, MainActivity.class);
                    intent.putExtra("intent_pay_key", "ticket_pay_value");
                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * h5支付demo
     */
    public void h5Pay(View v) {
        // Opens H5PayActivity with the page address in a "url" extra inside a Bundle.
        Intent intent = new Intent(PayPageActivity.this, H5PayActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);

    }
}
