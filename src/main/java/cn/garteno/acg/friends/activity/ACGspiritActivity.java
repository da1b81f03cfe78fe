/*
 * Shows a screen with a transparent title bar whose only wired action is the back button, which
 * closes it. setStatusBarColor looks up the title bar and tints the status bar through
 * StatusBarCompat. onCreate reuses the titleBar field that only setStatusBarColor assigns, so that
 * method must have run first.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.toolkit.statusbar.StatusBarCompat;

public class ACGspiritActivity extends BaseActivity implements View.OnClickListener{
    Context context;
    Button chatButton;
    ImageButton backButton;
    ImageView rightImage;
    TextView titleText;
    RelativeLayout  titleBar;
    @Override
    protected void setStatusBarColor() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        StatusBarCompat.setColorWithTitleBar(this, 0, titleBar);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_acg_spirit);
        context = this;
        backButton = (ImageButton) findViewById(R.id.btn_dy_title_back);
        rightImage = (ImageView) findViewById(R.id.iv_dy_title_right);
        titleText = (TextView) findViewById(R.id.tv_dy_title_txt);
        chatButton = (Button) findViewById(R.id.bn_chat);
        titleText.setVisibility(View.GONE);
        titleBar.setBackgroundResource(R.color.transparent_color);

        backButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button id has a case, so a click on the chat button reaches this switch
        // and matches nothing.
        switch (v.getId()) {
            case R.id.btn_dy_title_back:
                finish();
                break;


        }
    }
}
