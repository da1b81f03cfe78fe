/*
 * Supplies one banner page: createView builds a single stretched ImageView and keeps it in a
 * field, and updateUI later loads either the default background or the banner's picture into that
 * same view through Picasso. createView has to run before updateUI, because updateUI writes into
 * the view that createView stored.
 */
package cn.garteno.acg.home.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.convenientbanner.holder.BannerHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Banner;

import com.squareup.picasso.Picasso;

/**
 * @Description: 首页Banner ImageHolder
 */
public class BannerImageHolder implements BannerHolder<Banner> {
    /**
     * Set by createView and reused by every updateUI call, so one holder instance drives exactly
     * one page view.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, Banner data) {
        // 无数据时显示默认图
        if(data == null){
            Picasso.with(context)
                    .load(R.drawable.ic_banner_default_bg)
                    .config(Bitmap.Config.RGB_565)
                    .resize(750, 280)
                    .into(imageView);
            return;
        }
        // The picture path becomes a full URL through RestDataSource.buildUrl. The default
        // background shows while loading and on failure. RGB_565 stores two bytes per pixel with
        // no alpha, and resize(750, 280) decodes to that pixel size, matching the null-data
        // branch.
        Picasso.with(context)
                .load(RestDataSource.buildUrl(data.pic))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.ic_banner_default_bg)
                .error(R.drawable.ic_banner_default_bg)
                .resize(750, 280)
                .into(imageView);
    }
}
