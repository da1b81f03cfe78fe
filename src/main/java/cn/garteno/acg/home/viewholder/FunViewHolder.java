/*
 * Fills an anime tile from an AcgFun item. The barrage and play counts go through
 * CommonUtils.formatCountString using format strings cached in bindViews, the name is set
 * directly, and the cover is fetched by Picasso. The constructor runs bindViews before any bind,
 * since bind relies on the views and both format strings that bindViews stores.
 */
package cn.garteno.acg.home.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.home.data.AcgFun;

import com.squareup.picasso.Picasso;

/**
 * @Description: 动画ViewHolder
 */
public class FunViewHolder extends ClickableViewHolder {
    private ImageView image;
    private TextView barrageView;
    private TextView nameView;
    private TextView playCountView;
    /**
     * Both format strings are read from resources once at construction, so bind does not look them
     * up again for every row.
     */
    private String playCountFormat;
    private String barrageFormat;

    public FunViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        image = (ImageView) itemView.findViewById(R.id.riv_fun_item_img);
        barrageView = (TextView) itemView.findViewById(R.id.tv_fun_barrage_count);
        nameView = (TextView) itemView.findViewById(R.id.tv_fun_name);
        playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);

        barrageFormat = itemView.getContext().getResources().getString(R.string.home_fun_barrage_count_str);
        playCountFormat = itemView.getContext().getResources().getString(R.string.home_fun_play_count_str);

        ImageFitter.fitHomeFunImage(image);
    }

    @Override
    public void bind(ViewModel item, int position) {
        AcgFun data = (AcgFun) item;
        AppLog.logInfo("", "AcgFun barrageCount " + data.barrageCount + " " + barrageView);

        // Each count is paired with its own localized pattern. Barrage and play counts use
        // different strings but the same CommonUtils.formatCountString formatting.
        barrageView.setText(CommonUtils.formatCountString(barrageFormat,data.barrageCount));
        playCountView.setText(CommonUtils.formatCountString(playCountFormat,data.playCount));
        nameView.setText(data.name);


        // centerCrop with resize(346, 200) scales the picture to cover that pixel box and trims
        // the overflow. noFade skips the fade-in, RGB_565 uses two bytes per pixel, and one
        // drawable serves for both loading and failure.
        Picasso.with(image.getContext())
                .load(RestDataSource.buildUrl(data.pic))
                .placeholder(R.drawable.pic_error_fun_hor)
                .error(R.drawable.pic_error_fun_hor)
                .centerCrop()
                .noFade()
                .config(Bitmap.Config.RGB_565)
                .resize(346, 200)
                .into(image);
    }


}
