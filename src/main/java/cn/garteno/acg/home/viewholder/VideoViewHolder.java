/*
 * Fills a video tile from a ComicVideo: the barrage count through a cached format string, the play
 * count as plain text, the name, and a Picasso cover cropped to a fixed box. bindViews runs in the
 * constructor and must finish before bind, which reads the views and the format string it stores.
 */
package cn.garteno.acg.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.home.entities.ComicVideo;

import com.squareup.picasso.Picasso;

/**
 * @Description: 动画ViewHolder
 */
public class VideoViewHolder extends ClickableViewHolder {
    private ImageView image;
    private TextView barrageCountView;
    private TextView nameView;
    private TextView playCountView;
    private String barrageFormat;

    public VideoViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        image = (ImageView) itemView.findViewById(R.id.riv_fun_item_img);
        barrageCountView = (TextView) itemView.findViewById(R.id.tv_fun_barrage_count);
        nameView = (TextView) itemView.findViewById(R.id.tv_fun_name);
        playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);

        barrageFormat = itemView.getContext().getResources().getString(R.string.home_fun_barrage_count_str);

        ImageFitter.fitHomeFunImage(image);
    }

    @Override
    public void bind(ViewModel item, int position) {
        ComicVideo data = (ComicVideo) item;
        barrageCountView.setText(String.format(barrageFormat,data.barrageCount));
        // Concatenating with "" prints the raw number, so 12345 shows as "12345", whereas
        // FunViewHolder passes its counts through CommonUtils.formatCountString.
        playCountView.setText(data.playCount + "");
        nameView.setText(data.name);


        // centerCrop fills the 346 by 200 pixel box and trims the rest. No placeholder, error
        // drawable or bitmap config is given, so Picasso's defaults apply to this load.
        Picasso.with(image.getContext())
                .load(RestDataSource.buildUrl(data.pic))
                .centerCrop()
                .noFade()
                .resize(346, 200)
                .into(image);
    }
}
