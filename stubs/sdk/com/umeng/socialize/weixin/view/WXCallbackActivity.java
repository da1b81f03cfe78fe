// Stand-in for the Umeng social SDK's WeChat callback screen (not served by any registry): WeChat
// hands sign-in and share answers to this screen; there is no WeChat here, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
