/*
 * Renders a news tile in the recommend channel: the comment count in the barrage format string,
 * the name, the description and a Picasso cover. bindViews runs from the constructor. It finds the
 * views, sizes the image through ImageFitter and caches the format string that bind fills on each
 * call.
 */
package cn.garteno.acg.home.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.home.data.HomeRecommendNews;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

/**
 * @Description:推荐频道 ， 资讯ViewHolder
 */
public class RecommendNewsViewHolder extends ClickableViewHolder {
    private ImageView image;
    private TextView barrageCountView;
    private TextView nameView;
    private TextView subContentView;
    private String barrageFormat;

    public RecommendNewsViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        image = (ImageView) ViewUtils.findView(itemView, R.id.riv_news_item_img);
        barrageCountView = (TextView) ViewUtils.findView(itemView, R.id.tv_news_barrage_count);
        nameView = (TextView) ViewUtils.findView(itemView, R.id.tv_news_name);
        subContentView = (TextView) ViewUtils.findView(itemView, R.id.tv_news_sub_content);

        ImageFitter.fitHomeFunImage(image);
        barrageFormat = itemView.getContext().getResources().getString(R.string.home_fun_barrage_count_str);
    }

    @Override
    public void bind(ViewModel item, int position) {
        HomeRecommendNews data = (HomeRecommendNews) item;

        // String.format is applied directly to the cached pattern, so the pattern's placeholder
        // must match commentCount's type or the call throws. Unlike FunViewHolder, no CommonUtils
        // count formatting is applied.
        barrageCountView.setText(String.format(barrageFormat, data.commentCount));
        nameView.setText(data.name);
        subContentView.setText(data.description);


        // resize(346, 200) without centerCrop scales the picture to exactly that pixel size
        // regardless of its aspect ratio. No placeholder or error drawable is set, and noFade
        // skips the fade-in.
        Picasso.with(image.getContext())
                .load(RestDataSource.buildUrl(data.pic))
                .config(Bitmap.Config.RGB_565)
                .resize(346, 200)
                .noFade()
                .into(image);
    }

}
