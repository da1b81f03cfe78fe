/*
 * Fills a comic event card from a ComicModel: name, venue with region, price range, date range, a
 * region badge and a poster loaded with Picasso. On every bind the region name comes from a local
 * database lookup by regionId through DataLoader. The price format string is read once from
 * resources in the constructor and reused on each bind.
 */
package cn.garteno.acg.find.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.app.AcgApp;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ComicViewHolder extends ClickableViewHolder {

    private ImageView posterView;
    private TextView nameView;
    private TextView timeView;
    private TextView addressView;
    private TextView priceView;
    private TextView regionView;
    private String priceFormat;

    public ComicViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        posterView = (ImageView) ViewUtils.findView(itemView, R.id.img_acg_poster);
        nameView = (TextView) ViewUtils.findView(itemView, R.id.tv_find_comic_name);
        priceView = (TextView) ViewUtils.findView(itemView, R.id.tv_find_comic_price);
        addressView = (TextView) ViewUtils.findView(itemView, R.id.tv_find_comic_address);
        timeView = (TextView) ViewUtils.findView(itemView, R.id.tv_find_comic_time);
        regionView = (TextView) ViewUtils.findView(itemView, R.id.tv_comic_region);

        Resources resources = itemView.getResources();
        priceFormat = resources.getString(R.string.acg_details_price);

        // Sets the poster's size for a grid cell once, since the holder's view is reused across
        // binds.
        ImageFitter.fitGridImage(posterView);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        ComicModel comic = (ComicModel) viewModel;

        String name = comic.name;
        // An empty name leaves the previous text in place.
        if (!CommonUtils.isEmpty(name)) {
            nameView.setText(name);
        }
        // Queries RegionDetail rows whose id equals the comic's regionId; the first match supplies
        // the region name for both the address and the badge.
        List<RegionDetail> regionList = DataLoader.queryAll(RegionDetail.class, "id", new String[]{String.valueOf(comic.regionId)});
        // The address is written only when a region is found and the venue is non-empty; for
        // example, region "A" and venue "B" give "A B".
        if (regionList .size()>0&&!CommonUtils.isEmpty(comic.venue)){
            addressView.setText(regionList.get(0).name+" "+comic.venue);
        }

        // The format takes two arguments, the minimum and maximum price, both converted from cents
        // to yuan.
        priceView.setText(String.format(priceFormat, CommonUtils.formatCentsToYuan(comic.minPrice), CommonUtils.formatCentsToYuan(comic.maxPrice)));
        timeView.setText(CommonUtils.formatDate(comic.beginTime) + " ~ " + CommonUtils.formatDate(comic.endTime));

        // The region badge is visible only when the app reports it is initialized and a region was
        // found; otherwise it is hidden.
        if (AcgApp.initialized){
            if (regionList!=null && regionList.size()>0){
                /**
                 * 如果有就加载并显示
                 */
                regionView.setText(regionList.get(0).name);
                regionView.setVisibility(View.VISIBLE);
            }else {
                regionView.setVisibility(View.GONE);
            }
        }else {
            regionView.setVisibility(View.GONE);
        }

        // The same drawable serves as the placeholder while loading and as the fallback on error.
        Picasso.with(posterView.getContext())
                .load(RestDataSource.buildUrl(comic.coverPic))
                .error(R.drawable.pic_error_comic_ver)
                .placeholder(R.drawable.pic_error_comic_ver)
                .into(posterView);
    }
}
