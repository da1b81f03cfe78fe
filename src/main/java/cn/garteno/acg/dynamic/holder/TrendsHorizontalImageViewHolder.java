/*
 * A trend row with a single picture. The constructor fixes the picture height once from
 * ImageFitter.getCardHeight. bind runs the base bind for the shared header and like/comment parts,
 * loads the first entry of picInfos, and opens ShowBigImageActivity at index 0 when that picture
 * is tapped.
 */
package cn.garteno.acg.dynamic.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.dynamic.activity.ShowBigImageActivity;
import cn.garteno.acg.dynamic.entities.TrendsBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

public class TrendsHorizontalImageViewHolder extends TrendsViewHolder {

    //图片
    ImageView picView;
    private int imageSize;

    public TrendsHorizontalImageViewHolder(View view, OnItemClickListener mListener) {
        super(view, mListener);
        picView = (ImageView) view.findViewById(R.id.img_dy_item_hor);
        // The height is set once per holder, not per item, so every row of this type uses the card
        // height whatever the picture's own size.
        imageSize = ImageFitter.getCardHeight(context);
        ImageFitter.setViewHeight(picView, imageSize);
    }

    @Override
    public void bind(ViewModel mode, int position) {
        super.bind(mode, position);
        final TrendsBean bean = (TrendsBean) mode;
        // Only picInfos.get(0) is shown, through its compressPath, so the item must carry at least
        // one picture.
        ImageLoader.getInstance().displayImage(RestDataSource.buildUrl(bean.picInfos.get(0).compressPath), picView);
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, ShowBigImageActivity.class);
                    // The full list is passed even though only the first picture is shown, so the
                    // viewer starts at index 0 with every picture available.
                    intent.putExtra("image_urls", (Serializable) bean.picInfos);
                    intent.putExtra("image_index", 0);
                    // The Activity cast that follows this call requires the row's view to have an
                    // Activity context.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.center_in_translate, 0);
                }
            }
        });
    }
}
