/*
 * Shows a verification-message screen with a title, a back icon, a send label and a clearable text
 * field filled with fixed text. Both tappable views go through onClick. Back closes the screen,
 * and send shows a success toast and closes it; the field's text is not read before closing.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.common.widget.CleanableEditText;

public class AddFriendsVerify extends BaseActivity implements View.OnClickListener {
    
    private Context context;
    private TextView titleText;
    private TextView rightText;
    private ImageView backImage;
    private CleanableEditText editText;

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_addfriends_verify);
        context = this;
        titleText = (TextView) findViewById(R.id.tv_title);
        backImage = (ImageView) findViewById(R.id.iv_back);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        editText = (CleanableEditText) findViewById(R.id.cet_verify_msg);
        // The right-side title view is shown and relabelled as the send control.
        rightText.setVisibility(View.VISIBLE);
        //设置返回键图标
        backImage.setImageResource(R.drawable.left_back);
        titleText.setText(R.string.friend_verify);
        editText.setText("我是小明");
        rightText.setText(R.string.dy_reply_send);

        // Places the cursor after the prefilled text so typing appends to it.
        Editable editable = editText.getEditableText();
        Selection.setSelection(editable, editable.length());


        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                // The toast text is fixed here rather than taken from resources like the other
                // strings in this screen.
                Toast.makeText(context,"发送成功",Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}
