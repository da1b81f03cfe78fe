/*
 * Shows the current video definition as a label and, on showPopup, a list of rate types in a popup
 * just above the anchor. Picking a row switches the player's mode to that row's typeId, updates
 * the label and puts the shared loading view into buffering. The list has rows only once both
 * setPlayContext and setAdapter have run, and each row marks itself selected by comparing its
 * typeId with the play context's current definition.
 */
package cn.garteno.acg.home.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.home.data.RateTypeItem;
import cn.garteno.acg.home.utils.LoadingViewHolder;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.letv.player.api.ControllablePlayer;
import com.letv.controller.PlayContext;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

public class VideoRateTypeView extends TextView{

    private ListView listView;
    private RateTypeAdapter adapter;

    private LoadingViewHolder letvVCContext;
    private PopupWindow popupWindow;
    private ArrayList<RateTypeItem> rateTypes;
    private Context context;
    private PlayContext playContext;
    private ControllablePlayer videoPlayer;

    public VideoRateTypeView(Context context){
        this(context, null, 0);
    }

    public VideoRateTypeView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public VideoRateTypeView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        if(isInEditMode()) return;
        this.context = context;
        // The inflated layout's root is used directly as the ListView; edit mode skips this and
        // leaves the list null.
        listView = (ListView) LayoutInflater.from(context).inflate(R.layout.layout_letv_skin_ratetype, null);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRateItemSelected(parent, view, position, id);
            }
        });
    }

    /**
     * Ignored until a player is set; position indexes rateTypes directly, since the adapter's
     * getItem returns null.
     */
    protected void onRateItemSelected(AdapterView<?> parent, View view, int position, long id){
        if (videoPlayer != null) {
            RateTypeItem item = rateTypes.get(position);
            dismissPopup();
            // Rows are redrawn so the radio marks are compared again with playContext.getCurrentDefinition().
            adapter.notifyDataSetChanged();
            videoPlayer.setMode(item.typeId);
            setText(item.name);

            // Reaches the loading view through the holder shared with VideoControlLayer, only if
            // its loadingView has been filled in.
            if (letvVCContext != null && letvVCContext.loadingView != null){
                letvVCContext.loadingView.setCurrentState(VideoLoadingView.STATE_BUFFERING);
            }
        }
    }

    protected View getPopContentView() {
        return listView;
    }

    protected int getPopHeight(View anchor) {
        // One 38 dp row per adapter entry, so three rates give 114 dp; it reads the adapter, so
        // setAdapter must have run first.
        return DensityUtils.dp2px(context, 38) * adapter.getCount();
    }

    protected int getPopWidth(View anchor) {
        return DensityUtils.dp2px(context, 72);
    }


    public void setPlayContext(PlayContext c){
        this.playContext = c;
    }

    public void setVideoPlayer(ControllablePlayer p){
        this.videoPlayer = p;
    }

    public void setAdapter(ArrayList<RateTypeItem> types){
        // Each call replaces the adapter, and the list redraws from the new one.
        this.rateTypes = types;
        adapter = new RateTypeAdapter();
        if (listView != null) listView.setAdapter(adapter);
    }

    public void setLetvVCContext(LoadingViewHolder context){
        this.letvVCContext = context;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * @param anchor 锚弹窗在当前布局，一般是传self
     */
    public void showPopup(View anchor){

        // The popup is built once, so its height reflects the row count at the first call. A width
        // of zero or less falls back to the anchor's width. The background drawable, outside touch
        // and focus let a tap outside close it.
        if (popupWindow == null) {
            int width = getPopWidth(anchor);
            if(width <= 0) {
                width = anchor.getWidth();
            }
            popupWindow = new PopupWindow(getPopContentView(), width, getPopHeight(anchor));
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        int[] location = new int[2];
        anchor.getLocationInWindow(location);    
        Log.i("jdoe", "VideoRateTypeView show location " + location[0] + " " + location[1] +
                " popup " +  popupWindow.getWidth() + " " + popupWindow.getHeight());
        // Gravity 0 places the popup at window coordinates: it is shifted left by half the
        // anchor's width and raised by its own height so it sits above the anchor. With the anchor
        // at 600,900, 80 px wide, and a 228 px popup, it lands at 560,672.
        popupWindow.showAtLocation(anchor, 0, location[0] - anchor.getWidth()/2, location[1] - popupWindow.getHeight());
    }

    private class RateTypeAdapter extends BaseAdapter{
        @Override
        public int getCount(){
            // Zero until both the play context and the list are set, which also keeps getView from
            // reaching a null playContext.
            return (playContext != null && rateTypes != null) ? rateTypes.size() : 0;
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_letv_skin_ratetype, null);
                holder.selector = (ImageView) ViewUtils.findView(convertView, R.id.img_video_rate_type_selector);
                holder.title = (TextView) ViewUtils.findView(convertView, R.id.tv_video_rate_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (rateTypes != null){
                RateTypeItem item = rateTypes.get(position);
                holder.title.setText(item.name);
                if (item.typeId == playContext.getCurrentDefinition()){
                    holder.selector.setImageResource(R.drawable.icon_video_radio_button);
                } else {
                    holder.selector.setImageResource(R.drawable.icon_video_radio_button_un);
                }
            }
            return convertView;
        }

        /**
         * Stored in each row's tag so that recycled rows skip the child lookups.
         */
        public class ViewHolder {
            public TextView title;
            public ImageView selector;
        }
    }
}
