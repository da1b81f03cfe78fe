/*
 * Shows a product's notes as alternating title and body text views, built from a JSON array of
 * objects each holding title and description. Every onItemSelected call clears the container and
 * rebuilds it from the new data. Each title is a bold row 44 dp high; each body row wraps its
 * content and fills the width. The container is given at least the screen height.
 */
package cn.garteno.acg.find.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.find.callback.OnItemSelectListener;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 商品的注意事项的Fragment
 */
public class GoodsAttentionFragment extends Fragment implements OnItemSelectListener{

    /**
     * Vertical LinearLayout receiving the generated rows; it is set in initViews, so
     * onItemSelected must not run before the view is created.
     */
    private LinearLayout container;

    public static GoodsAttentionFragment newInstance(){
        return new GoodsAttentionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_goods_attention, container, false);

        initViews(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View self){
        container = ViewUtils.findView(self, R.id.ll_containt);
        Point size = AppPreferences.getScreenSize(getActivity());
        // Minimum height is the screen height read from AppPreferences, so the container is at
        // least one screen tall even with little text.
        container.setMinimumHeight(size.y);
    }

    @Override
    public void onItemSelected(String data) {
        // Earlier rows are cleared first, so repeated selections replace the notes instead of
        // stacking them.
        if(container.getChildCount() > 0){
            container.removeAllViews();
        }
        // The anonymous TypeToken subclass carries the generic type List<Description>, so Gson
        // builds Description objects and not maps.
        List<Description> list = GsonHolder.getInstance().getGson().fromJson(data, new TypeToken<List<Description>>() {
        }.getType());

        int size = CommonUtils.sizeOf(list);
        if(size != 0){
            FragmentActivity activity = getActivity();
            for(int i = 0; i < size; i ++){
                Description item = list.get(i);

                // Each entry adds a title row and then a body row, so the container holds pairs in
                // the order of the array.
                addTitleView(activity, item.title);
                addContentView(activity, item.description);

            }
            Log.i("jdoe", "onshowUI size!!!!!!!!!!" + data + size);
        }
    }

    /**
     * Builds one bold heading row and appends it to container.
     */
    private void addTitleView(Context context, String value){
        TextView textView = new TextView(context);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(context.getResources().getColor(R.color.master_content_color));
        float textSize = context.getResources().getDimension(R.dimen.title_bar_size);
        // getDimension returns pixels, so COMPLEX_UNIT_PX uses the size as is instead of scaling
        // it again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


        // 44 dp is converted to pixels through DensityUtils for the fixed row height.
        int height = DensityUtils.dpToPx(context, 44);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        textView.setLayoutParams(lp);

        // An empty or null value leaves the row blank but still adds it, which keeps the title and
        // body rows paired.
        if(!CommonUtils.isEmpty(value)){
            textView.setText(value);
        }

        container.addView(textView);
    }

    private void addContentView(Context context, String value){
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(context.getResources().getColor(R.color.master_content_color));
        float textSize = context.getResources().getDimension(R.dimen.master_content_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);

        if(!CommonUtils.isEmpty(value)){
            textView.setText(value);
        }

        container.addView(textView);
    }

    /**
     * Filled by Gson from each element of the array passed to onItemSelected.
     */
    public static class Description {
        /** 标题 */
        public String title;
        /** 内容 */
        public String description;
    }

}
