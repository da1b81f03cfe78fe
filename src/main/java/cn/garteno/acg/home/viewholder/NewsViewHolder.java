/*
 * Renders a news row from a News item: the title from name, the subtitle from description, a
 * relative time from ctime, and a picture loaded by Picasso. The four views are found once in the
 * constructor, and bind only writes into them.
 */
package cn.garteno.acg.home.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.News;

import com.squareup.picasso.Picasso;

/**
 * @Description: 资讯 ViewHolder
 */
public class NewsViewHolder extends ClickableViewHolder {
    ImageView image;
    TextView title;
    TextView subtitle;
    TextView timeView;

    public NewsViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);

        image = (ImageView) itemView.findViewById(R.id.riv_info_img);
        title = (TextView) itemView.findViewById(R.id.tv_info_title);
        subtitle = (TextView) itemView.findViewById(R.id.tv_info_subtitle);
        timeView = (TextView) itemView.findViewById(R.id.tv_info_time);
    }

    @Override
    public void bind(ViewModel item, int position) {
        News data = (News) item;
        title.setText(data.name);
        subtitle.setText(data.description);
        timeView.setText(CommonUtils.formatTimeAgo(data.ctime));

        // No resize is requested here, so Picasso decodes at the source size into the view. The
        // fallback drawable covers both loading and failure, and RGB_565 keeps the bitmap at two
        // bytes per pixel.
        Picasso.with(image.getContext())
                .load(RestDataSource.buildUrl(data.pic))
                .placeholder(R.drawable.pic_error_fun_hor)
                .error(R.drawable.pic_error_fun_hor)
                .noFade()
                .config(Bitmap.Config.RGB_565)
                .into(image);
    }

}
