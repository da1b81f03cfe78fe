/*
 * Shows a popup holding the given content view, 120dp wide and as tall as its content, dropped
 * below the anchor view. Each showPopup builds a fresh PopupWindow and keeps it in the popupWindow
 * field. The dismiss listener, dismissPopup and the outside-tap interceptor each leave that field
 * null, and ensureShowing reads null as nothing shown. While dismissOnTouch is set, touching the
 * content view also closes the popup.
 */
package cn.garteno.acg.friends.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.garteno.acg.common.file.DensityUtils;

/**
 * 锚定popupwindow
 */
public class AnchoredPopup extends PopupWindow {
    View contentView = null;
    PopupWindow popupWindow = null;
    /** 是否在点击内容时关闭弹窗 */
    boolean dismissOnTouch = true;
    Context context;
    View anchor;

    public AnchoredPopup(Context context, View contentView, View anchor) {
        this.context=context;
        this.contentView = contentView;
        this.anchor = anchor;
    }

    /** 展示锚点弹窗 */
    @SuppressLint("ClickableViewAccessibility")
    public void showPopup() {
        int w = DensityUtils.dp2px(context, 120f);
        popupWindow = new PopupWindow(contentView, w, ViewGroup.LayoutParams.WRAP_CONTENT);
        final PopupWindow shown = popupWindow;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the field only if it still holds this popup, so a late dismiss of an
                // older popup cannot null out one made by a later showPopup.
                if (popupWindow == shown) {
                    popupWindow = null;
                }
            }
        });

        // 点击空白处时，隐藏掉弹框
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside tap dismisses the popup; the dismiss listener clears the field.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        if (dismissOnTouch) {
            // The listener is bound before the popup is shown.
            this.bindTouchDismiss();
        }

        // 设置好参数之后再show
        // 设置弹出窗口特征
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int offset = DensityUtils.dp2px(context, 110f);
        int anchorWidth = anchor.getWidth();
        // x offset = half the anchor width minus 110dp, so the 120dp popup's right edge sits 10dp
        // right of the anchor's centre. E.g. density 2, anchor 200px: 100 - 220 = -120, and the
        // 240px popup spans -120..120 around a centre at 100.
        popupWindow.showAsDropDown(anchor, anchorWidth / 2 - offset, 0);
    }

    public void ensureShowing() {
        // A null field means no popup is up, so a new one is built and shown.
        if (popupWindow == null) {
            this.showPopup();
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void bindTouchDismiss() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                // Returning false lets the content view still handle the touch after the popup has
                // been dismissed.
                return false;
            }
        });
    }


}
