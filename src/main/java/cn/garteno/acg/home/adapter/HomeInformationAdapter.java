/*
 * RecyclerView adapter for a news list with an optional banner row. createHolder builds a
 * BannerViewHolder for AcgType.TYPE_BANNER and a NewsViewHolder for every other view type, and
 * bind delegates to the holder. The banner click listener is passed into the holder's constructor,
 * so it must be set before the banner row is created. The banner's auto-play callback is captured
 * at creation and exposed through getBannerCallback.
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
import cn.garteno.acg.home.viewholder.NewsViewHolder;

public class HomeInformationAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    /**
     * Null until a banner holder has been created; after that it points at the newest one.
     */
    private BannerAutoPlayListener bannerAutoPlayListener;

    private BannerItemClickListener bannerItemClickListener;

    public HomeInformationAdapter(Context context) {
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
            bannerAutoPlayListener = banner.getListener();
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_information, parent, false);
            holder = new NewsViewHolder(view, listener);
        }
        return holder;
    }

    public void bind(ViewModelHolder holder, int position) {
        Log.i("devtag", "onBindViewHolder " + position);
        holder.bind(items.get(position), position);
    }

    public BannerAutoPlayListener getBannerCallback() {
        // Returns null if no banner row has been created yet, so callers must check before using
        // it.
        return bannerAutoPlayListener;
    }

    public void setBannerItemClickListener(BannerItemClickListener clickListener) {
        this.bannerItemClickListener = clickListener;
    }
}
