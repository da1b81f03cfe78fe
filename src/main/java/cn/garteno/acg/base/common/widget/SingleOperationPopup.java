/*
 * Wraps a 100dp-wide popup holding one tappable text, placed over an anchor view and closed by an
 * outside tap or by dismiss. Taps on the text go to the optional OnOperationClickListener, and
 * getOperationView lets callers change the text. The popup does not close itself after a tap.
 */
package cn.garteno.acg.base.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.DensityUtils;

/**
 * 单个操作按钮的弹窗
 */
public class SingleOperationPopup implements View.OnClickListener {
    private PopupWindow popupWindow;
    private TextView operationView;
    private OnOperationClickListener listener;

    /**
     * Private, so callers outside this class can build an instance only through the Context
     * constructor, which creates the window.
     */
    private SingleOperationPopup() {
    }

    public void setListener(OnOperationClickListener listener) {
        this.listener = listener;
    }

    public SingleOperationPopup(final Context context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_single_dy, null);

        operationView = (TextView) inflate.findViewById(R.id.tv_click_operation);

        operationView.setOnClickListener(this);
        int width = DensityUtils.dp2px(context, 100.0F);
        popupWindow = new PopupWindow(inflate,width,WindowManager.LayoutParams.WRAP_CONTENT);

        // An outside touch closes the window and is consumed; other touches pass through.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                boolean isHide = false;
                // 这个描述的是点击空白区域弹框消失的响应事件
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    isHide = true;
                }
                return isHide;
            }
        });
        // 设置好参数之后再show
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(View anchor){

        if (null == popupWindow){
            return;
        }

        int xOffset = DensityUtils.dp2px(anchor.getContext(), 90.0F);
        int height = anchor.getHeight();
        int width = anchor.getWidth();
        // x puts the left edge at the anchor's centre minus 90dp. y raises the window by half the
        // anchor's height less 15 raw pixels, so the window overlaps the anchor. For example, at
        // density 3 a 200x80px anchor gives x = 100 - 270 = -170 and y = -(40 - 15) = -25.
        popupWindow.showAsDropDown(anchor,(width/2) - xOffset,-(height/2-15));
    }

    public void dismiss(){
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the operation text is routed here, and with no listener set the tap is ignored.
        switch (v.getId()){
            case R.id.tv_click_operation:
                //操作点击
                if (listener != null){
                    listener.onOperation(v);
                }
            break;
        }
    }

    public TextView getOperationView() {
        return operationView;
    }

    public interface  OnOperationClickListener{
        public void onOperation(View view);
    }
}
