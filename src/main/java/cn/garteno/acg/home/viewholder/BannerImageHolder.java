package cn.garteno.acg.home.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.convenientbanner.holder.BannerHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Banner;

import com.f.a.t;

/**
 * @Description: 首页Banner ImageHolder
 */
public class BannerImageHolder implements BannerHolder<Banner> {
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
            t.a(context)
                    .a(R.drawable.ic_banner_default_bg)
                    .a(Bitmap.Config.RGB_565)
                    .a(750, 280)
                    .a(imageView);
            return;
        }
        t.a(context)
                .a(RestDataSource.buildUrl(data.pic))
                .a(Bitmap.Config.RGB_565)
                .a(R.drawable.ic_banner_default_bg)
                .b(R.drawable.ic_banner_default_bg)
                .a(750, 280)
                .a(imageView);
    }
}
