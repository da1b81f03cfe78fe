/*
 * Builds a 120dp-wide dropdown menu with a dynamics toggle and an optional delete-friend action.
 * initPopup reads the two constructor flags once: one picks the toggle's text, the other hides the
 * delete entry and its divider. Callers then attach click listeners, call show with an anchor view
 * and call dismiss when done. A tap outside the window also closes it.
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

public class FriendsPopup {
    private boolean canDeleteFriend;
    private boolean showDynamic;
    private TextView dynamicView;
    private TextView deleteView;
    private PopupWindow popupWindow;
    private View dividerView;

    public FriendsPopup(Context context,boolean canDeleteFriend,boolean showDynamic){
        this.canDeleteFriend = canDeleteFriend;
        this.showDynamic = showDynamic;
        initPopup(context);
    }

    /**
     * Calling this again builds a new window and new views, which drops any listeners set on the
     * old ones.
     */
    public void initPopup(Context context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_friends_dy, null);
        dynamicView = (TextView) inflate.findViewById(R.id.tv_is_dynamic);
        deleteView = (TextView) inflate.findViewById(R.id.tv_delete_friend);
        dividerView = inflate.findViewById(R.id.view_divider);
        if (showDynamic){
            dynamicView.setText(R.string.see_dynamic_str);
        }else {
            dynamicView.setText(R.string.not_see_dynamic_str);
        }
        // When deletion is not allowed, the entry is hidden and setDeleteClickListener refuses
        // listeners, so the entry cannot fire.
        if (!canDeleteFriend){
            dividerView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }

        int width = DensityUtils.dp2px(context, 120.0F);
        popupWindow = new PopupWindow(inflate,width, WindowManager.LayoutParams.WRAP_CONTENT);

        // For an outside touch this dismisses and returns true to consume the event; every other
        // event returns false and goes on to normal handling.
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

    public void setDynamicClickListener(View.OnClickListener clickListener){
        if (dynamicView != null && clickListener != null){
            dynamicView.setOnClickListener(clickListener);
        }
    }

    public void setDeleteClickListener(View.OnClickListener clickListener){
        if (canDeleteFriend && deleteView != null && clickListener != null){
            deleteView.setOnClickListener(clickListener);
        }
    }

    public void show(View anchor){

        if (null == popupWindow){
            return;
        }

        // The window's left edge sits 110dp left of the anchor's centre, so the 120dp window ends
        // 10dp past that centre. For example, a 300px anchor at density 2 gives 150 - 220 = -70px.
        int xOffset = DensityUtils.dp2px(anchor.getContext(), 110.0F);
        int viewWidth = anchor.getWidth();
        popupWindow.showAsDropDown(anchor,(viewWidth/2) - xOffset,0);
    }

    public TextView getDynamicView() {
        return dynamicView;
    }

    public View getDividerView() {
        return dividerView;
    }

    /**
     * Does nothing if the window is not currently showing.
     */
    public void dismiss(){
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
}
