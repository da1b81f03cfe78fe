/*
 * RecyclerView adapter for a recommendation list with three row kinds. AcgType.TYPE_BANNER gets a
 * banner, AcgType.TYPE_ACG_FUN_FILTER gets a fun filter row, and every other type gets a fun image
 * row. createHolder chooses the layout and holder by view type, and bind hands each item to its
 * holder. The banner click listener and the type-selected listener are passed into holders when
 * they are created, so both setters must run before the list first creates rows. The banner's
 * auto-play callback is captured at creation for getBannerCallback.
 */
package cn.garteno.acg.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.convenientbanner.listener.BannerItemClickListener;
import cn.garteno.acg.home.data.AcgType;
import cn.garteno.acg.home.viewholder.BannerViewHolder;
import cn.garteno.acg.home.viewholder.BannerViewHolder.BannerAutoPlayListener;
import cn.garteno.acg.home.viewholder.FunFilterViewHolder;
import cn.garteno.acg.home.viewholder.FunFilterViewHolder.OnTypeSelectedListener;
import cn.garteno.acg.home.viewholder.FunViewHolder;

public class HomeRecommendAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    private BannerAutoPlayListener bannerAutoPlayListener;

    public BannerAutoPlayListener getBannerCallback() {
        // Null until RecyclerView has created a banner row.
        return bannerAutoPlayListener;
    }



    /**
     * Given to each fun filter holder at creation; reassigning it does not reach holders already
     * built.
     */
    private OnTypeSelectedListener typeSelectedListener;

    private BannerItemClickListener bannerItemClickListener;

    public HomeRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ViewModelHolder) holder, position);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        Log.i("devtag", "onCreateViewHolder ");
        ViewModelHolder holder;

        if (viewType == AcgType.TYPE_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_recommend_banner, parent, false);

            BannerViewHolder banner = new BannerViewHolder(view, bannerItemClickListener);

            holder = banner;

            // Overwritten on every banner creation; only the newest banner holder stays reachable
            // through getBannerCallback.
            bannerAutoPlayListener = banner.getListener();
        } else if (viewType == AcgType.TYPE_ACG_FUN_FILTER) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_home_fun_filter, parent, false);

            // If setTypeSelectedListener has not run, null is passed through as is.
            holder = new FunFilterViewHolder(view, typeSelectedListener);

        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_fun_image, parent, false);
            // Unknown view types also fall back to this fun image row.
            holder = new FunViewHolder(view, listener);
        }
        return holder;
    }

    public void bind(ViewModelHolder holder, int position) {
        Log.i("devtag", "onBindViewHolder " + position);
        holder.bind(items.get(position), position);
    }

    public void setTypeSelectedListener(OnTypeSelectedListener typeSelectedListener) {
        this.typeSelectedListener = typeSelectedListener;
    }

    /**
     * Affects only banner holders created after the call.
     */
    public void setBannerItemClickListener(BannerItemClickListener clickListener) {
        this.bannerItemClickListener = clickListener;
    }
}
