/*
 * Shows the about screen: it sets the title, fills the version label, and wires four share buttons
 * to one click handler. That handler builds a share payload and sends it to the platform that
 * matches the clicked button's id. initView must run after setContentView because it looks up
 * views in the inflated layout.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.home.activity.ShareDialog;
import cn.garteno.toolkit.statusbar.ViewUtils;

/**
 * 我的关于页面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 启动关于页面
     */
    public static void start(Context context) {
        // Uses an explicit intent built from the given context. Pass an activity context, since no
        // new-task flag is added here.
        Intent intent = new Intent();
        intent.setClass(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_about_us);
        setTitleText(R.string.about_us_text);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A new payload and ShareDialog are built on every click, before the id is checked, so an
        // unmatched id still creates the dialog but shares nothing.
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        shareInfo.url = "http://share.example:8000/app/resources/front/down.jsp";
        shareInfo.title = "精品二次元 掌上ACG";
        shareInfo.text = "你想要的都在这里";
        shareInfo.shareType = R.mipmap.ic_acg;
        ShareDialog dialog = new ShareDialog(this, 3).setShareInfo(shareInfo);
        switch (v.getId()) {
            case R.id.wechat_id:
                dialog.shareToWeChat();
                break;
            case R.id.friends_id:
                dialog.shareToWeChatCircle();
                break;
            case R.id.qq_id:
                dialog.shareToQq();
                break;
            case R.id.xinlang_id:
                dialog.shareToSina();
                break;
        }
    }

    /**
     * 初始化 初始化界面的信息
     */
    private void initView() {
        TextView mTvVersion = (TextView) ViewUtils.findView(this, R.id.tv_version);
        StringBuilder builder = new StringBuilder();
        // The label shows the app name followed by a fixed version string.
        builder.append("掌上ACG ").append("1.0.6");
        mTvVersion.setText(builder.toString());
        // Appends an underscore and a further number to the same builder after the label text was
        // read, so only the log line carries the suffix.
        Log.i("AcgApp", "AcgApp version " + builder.append("_").append(384).toString());
        // Each of the four share buttons routes to onClick, which tells them apart by view id.
        findViewById(R.id.wechat_id).setOnClickListener(this);
        findViewById(R.id.friends_id).setOnClickListener(this);
        findViewById(R.id.qq_id).setOnClickListener(this);
        findViewById(R.id.xinlang_id).setOnClickListener(this);
    }
}
