/*
 * Shows a comic tile in the recommend channel with poster, name and region, plus a ticket button
 * that opens SelectOrderingActivity for that comic. bind stores the comic id in a field before
 * filling the views. The holder itself is the ticket view's click listener, so a tap sends
 * whichever id was bound last.
 */
package cn.garteno.acg.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.home.activity.SelectOrderingActivity;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @Description:推荐频道 ， 动漫ViewHolder
 */
public class RecommendComicViewHolder extends ClickableViewHolder implements View.OnClickListener {
    private ImageView posterView;
    private TextView nameView;
    private TextView regionView;
    private TextView ticketView;
    /**
     * Written by bind and read by onClick. It stays 0 until the first bind.
     */
    private int comicId;

    public RecommendComicViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);

        regionView = (TextView) ViewUtils.findView(itemView, R.id.tv_recommend_comic_region);//地区
        ticketView = (TextView) ViewUtils.findView(itemView, R.id.tv_ticket);//推荐票投票
        posterView = (ImageView) ViewUtils.findView(itemView, R.id.img_acg_poster);
        nameView = (TextView) ViewUtils.findView(itemView, R.id.tv_acg_name);

        ImageFitter.fitTileImage(posterView);
        // The listener is registered once here rather than in bind, because onClick reads the
        // current id from the field instead of capturing it.
        ticketView.setOnClickListener(this);
    }

    @Override
    public void bind(ViewModel item, int position) {
        ComicModel data = (ComicModel) item;
        comicId = data.id;
        if (!CommonUtils.isEmpty(data.name)) {
            nameView.setText(data.name);
        }

        // The cover is decoded at 224 by 306 pixels in RGB_565. The vertical comic fallback shows
        // while loading and on failure, and noFade skips the fade-in.
        Picasso.with(posterView.getContext())
                .load(RestDataSource.buildUrl(data.coverPic))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.pic_error_comic_ver)
                .error(R.drawable.pic_error_comic_ver)
                .resize(224, 306)
                .noFade()
                .into(posterView);

        // Looks up the RegionDetail whose id equals regionId written as text, and shows the first
        // match's name when there is one.
        List<RegionDetail> regionDetails = DataLoader.query(RegionDetail.class, "id", new String[]{String.valueOf(data.regionId)});
        if (regionDetails != null && regionDetails.size() > 0) {
            regionView.setText(regionDetails.get(0).name);
            regionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // The switch on the view id limits the handler to the ticket view. Any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.tv_ticket:
                //点击推荐票
                Intent intent = new Intent();
                intent.setClass(context, SelectOrderingActivity.class);
                // The comic id travels under the extra key intent_comic_id, and
                // SelectOrderingActivity has to read it under that same key.
                intent.putExtra("intent_comic_id", comicId);
                context.startActivity(intent);
                break;
        }
    }
}
