/*
 * Receives the WeChat Pay result. The WeChat SDK delivers the response intent to this activity,
 * and onCreate and onNewIntent both hand it to the IWXAPI handler, which calls onResp. onResp
 * records the outcome in a static PayState, broadcasts on success, and returns to MainActivity;
 * other code reads the outcome later through getPayState.
 */
package cn.garteno.acg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.garteno.acg.app.AcgApp;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.main.activity.MainActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Status stored for any unrecognized error code; it is also the starting status of a new
     * PayState.
     */
    private static int defaultCode = 100;
    /**
     * One shared instance; because it is static, a result outlives this activity and is
     * overwritten by the next payment response.
     */
    private static PayState payState = new PayState();

    private IWXAPI wxApi;

    public WXPayEntryActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, CommonUtils.WECHAT_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the new intent here; setIntent keeps getIntent in step with the
        // intent being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        // Only payment responses update the state; any other response type still falls through to
        // the return to MainActivity below.
        if ( resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ) {
            // Example: errCode 0 stores status 1 with the current time, -2 stores 2, -4 stores 3,
            // and -1 lands in default and stores 100.
            switch ( resp.errCode ) {
                case 0:
                    payState.status = 1;
                    payState.timestamp = System.currentTimeMillis();
                    // Only success is broadcast, and the broadcast carries no data, so listeners
                    // must read status and timestamp from getPayState.
                    sendBroadcast(new Intent("action_wechat_pay_station"));
                    break;
                case -2:
                    payState.status = 2;
                    break;
                case -4:
                    payState.status = 3;
                    break;
                default:
                    payState.status = defaultCode;
                    break;
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("intent_pay_key", AcgApp.getInstance().getUserToken());
        startActivity(intent);
        // finish closes this activity so it does not stay in the back stack behind MainActivity.
        finish();
    }

    public static PayState getPayState() {
        return payState;
    }

    /**
     * Public mutable fields, written here only in onResp; status starts at defaultCode (100), and
     * timestamp stays 0 until a successful payment.
     */
    public static class PayState {
        public int status = defaultCode;
        public long timestamp = 0;
    }

}
