/*
 * Fills a comic tile from a ComicModel with the name, a recommend flag, a formatted support count,
 * a region name looked up in the local database, and a cover loaded by Picasso. The views are
 * found once in the constructor and the poster is sized by ImageFitter; bind only writes into
 * them. Every branch of bind sets visibility explicitly for both the flag and the region views.
 */
package cn.garteno.acg.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.app.AcgApp;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @Description: 漫画 ViewHolder
 */
public class ComicViewHolder extends ClickableViewHolder {
    private ImageView posterView;
    private TextView nameView;
    private TextView peopleNumView;
    private ImageView flagView;//推荐标记
    private TextView regionView;//地区信息

    public ComicViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);

        posterView = (ImageView) itemView.findViewById(R.id.img_acg_poster);
        nameView = (TextView) itemView.findViewById(R.id.tv_acg_name);
        peopleNumView = (TextView) ViewUtils.findView(itemView, R.id.tv_acg_people_num);
        flagView = (ImageView) ViewUtils.findView(itemView, R.id.img_recommend_flag);

        regionView = (TextView) ViewUtils.findView(itemView, R.id.tv_comic_region);

        ImageFitter.fitTileImage(posterView);
    }

    @Override
    public void bind(ViewModel item, int position) {
        ComicModel data = (ComicModel) item;
        if (!CommonUtils.isEmpty(data.name)) {
            nameView.setText(data.name);
        }

        // Only a flag value of 1 shows the marker. A value of 0 or any other value hides it, which
        // also clears a marker left visible by an earlier bind.
        if (data.flag == 1) {
            flagView.setVisibility(View.VISIBLE);
        } else {
            flagView.setVisibility(View.GONE);
        }

        // The localized format string is read from the view's context on each bind and passed,
        // together with supportCount, to CommonUtils.formatCountString.
        peopleNumView.setText(CommonUtils.formatCountString(
                peopleNumView.getContext().getString(R.string.acg_details_people_num_str),
                data.supportCount));

        // The database lookup is attempted only once AcgApp.initialized is set. Before that, the
        // region line is hidden without any query.
        if (AcgApp.initialized) {
            // Queries RegionDetail rows whose id column equals regionId written as text. Only the
            // first match is used, and no match or a null result hides the line.
            List<RegionDetail> regionDetails = DataLoader.query(RegionDetail.class, "id", new String[]{String.valueOf(data.regionId)});
            if (regionDetails != null && regionDetails.size() > 0) {
                regionView.setText(regionDetails.get(0).name);
                regionView.setVisibility(View.VISIBLE);
            } else {
                regionView.setVisibility(View.GONE);
            }
        } else {
            regionView.setVisibility(View.GONE);
        }

        Picasso.with(posterView.getContext())
                .load(RestDataSource.buildUrl(data.coverPic))
                .into(posterView);
    }

}
