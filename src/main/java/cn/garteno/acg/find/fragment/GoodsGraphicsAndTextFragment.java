/*
 * Shows a product's picture details as a column of full-width images. onItemSelected takes a JSON
 * array of strings, parses each string again as a PicBean, and appends one ImageView per bean.
 * Each ImageView's height keeps the picture's aspect ratio at screen width. Picasso loads each
 * picture from the path turned into a full URL by RestDataSource.buildUrl.
 */
package cn.garteno.acg.find.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.find.callback.OnItemSelectListener;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品的图文详情Fragment
 */
public class GoodsGraphicsAndTextFragment extends Fragment implements OnItemSelectListener {

    /**
     * Vertical LinearLayout from initViews that receives the images in order; new images are
     * appended after any views already in it.
     */
    private LinearLayout container;

    public static GoodsGraphicsAndTextFragment newInstance(){
        return new GoodsGraphicsAndTextFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_goods_graphics_and_text, container, false);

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
        container = ViewUtils.findView(self, R.id.ll_main);
    }

    @Override
    public void onItemSelected(String data) {
        // Each element of the outer array is itself a JSON string and is decoded separately into a
        // PicBean.
        List<String> list = CommonUtils.parseJsonStringArray(data);
        int size = CommonUtils.sizeOf(list);
        for(int i = 0; i < size; i ++){
            PicBean bean = GsonHolder.getInstance().getGson().fromJson(list.get(i), PicBean.class);
            addPicture(bean);
        }
    }

    private void addPicture(PicBean bean){
        if(bean != null){
            FragmentActivity activity = getActivity();
            ImageView pictureImg = new ImageView(activity);
            Point size = AppPreferences.getScreenSize(activity);
            // Height is screen width × high / wide, multiplied before dividing in integers.
            // Example: on a 1080 px wide screen an 800×600 picture gets 1080 × 600 / 800 = 810 px.
            // A wide of 0 leaves the height at 0.
            int rate = 0;
            if(bean.wide != 0){
                rate = size.x * bean.high / bean.wide;
            }

            // Width is the full screen width, so each picture spans the screen.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size.x, rate);
            pictureImg.setLayoutParams(lp);

            container.addView(pictureImg);

            // Picasso resizes to the same width and height as the view and center-crops, so the
            // loaded bitmap matches the layout size.
            Picasso.with(activity).
                    load(RestDataSource.buildUrl(bean.path)).
                    centerCrop().resize(size.x, rate).
                    into(pictureImg);
        }
    }

    /**
     * Picture size and path read from one JSON element; high and wide set the aspect ratio used in
     * addPicture.
     */
    public static class PicBean{

        /** 图片高度 */
        public int high;

        /** 图片宽度 */
        public int wide;

        /** 图片路径 */
        public String path;

    }

}
