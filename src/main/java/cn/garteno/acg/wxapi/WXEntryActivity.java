/*
 * WeChat callback activity that lets the Umeng WXCallbackActivity handle the incoming intent and
 * closes itself if that handling throws.
 */
package cn.garteno.acg.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch ( Exception e ) {
            finish();
        }
    }
}
