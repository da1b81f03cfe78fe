/*
 * Opens a compose screen that shows a bottom menu with picture and voice choices as soon as its
 * window first gets focus. Picking picture opens an image selector with camera, count and mode
 * extras, and picking voice opens the voice editor. Dismissing the menu, including by a tap
 * outside it, runs onBackPressed, which closes the screen with a full exit animation.
 */
package cn.garteno.acg.dynamic.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;

/**
 * 类型描述：编辑动态
 */
public class WriteDynamicActivity extends BaseActivity implements OnClickListener {
    private TextView writeButton;
    private TextView picButton;
    private TextView voiceButton;

    /**
     * Height of the display in pixels; the popup's height is derived from it.
     */
    private int screenHeight;
    private PopupWindow popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dy_write);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // Only used as the anchor whose window hosts the popup.
        writeButton = (TextView) findViewById(R.id.tv_dy_write);
        initPopup();
    }

    private void initPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_write_dynamic, null);
        picButton = (TextView) view.findViewById(R.id.tv_dy_write_pic);
        voiceButton = (TextView) view.findViewById(R.id.tv_dy_write_voice);
        picButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        // Height is 35 percent of the screen, truncated. Example: 1920 px gives 672 px. The final
        // true makes the popup focusable.
        popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.35), true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // An empty background drawable lets taps outside the popup dismiss it together with the
        // outside-touchable flag.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal closes the activity, so the screen never stays open without its
                // menu.
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dy_write_pic:
                // Extras tell the selector to show the camera, allow up to 9 images and use select
                // mode 1.
                Intent intent = new Intent(this, DyImageSelectorActivity.class);
                // 是否显示拍摄图片
                intent.putExtra("show_camera", true);
                // 最大可选择图片数量
                intent.putExtra("max_select_count", 9);
                // 选择模式
                intent.putExtra("select_count_mode", 1);
                startActivity(intent);
                break;
            case R.id.tv_dy_write_voice:
                startActivity(new Intent(
                        WriteDynamicActivity.this,
                        WriteDynamicVoice.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.full_exit);
    }

    /**
     * Ensures the popup is shown only on the first focus gain and not again when the activity
     * returns from another screen.
     */
    private boolean popupShown = false;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup is shown here rather than in onCreate because showAtLocation needs the
        // anchor's window to be attached, which it is by the time focus arrives.
        if (hasFocus && !popupShown) {
            popupShown = true;
            popup.setAnimationStyle(R.style.anim_popup_dynamic);
            popup.showAtLocation(writeButton, Gravity.CENTER, 0, 0);
        }
    }
}
