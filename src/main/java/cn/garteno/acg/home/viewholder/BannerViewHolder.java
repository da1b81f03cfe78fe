/*
 * Shows the home banner carousel inside a list row. The constructor finds the ConvenientBanner and
 * sizes it through ImageFitter. bind hands the banner list to it together with a page creator,
 * indicator drawables, right alignment and the click listener, then starts auto-turning. bind
 * skips all of this when it receives the same BannersModel instance it last bound, so rebinding
 * the row does not reset the carousel. The BannerAutoPlayListener returned by getListener lets
 * outside code stop or restart the turning.
 */
package cn.garteno.acg.home.viewholder;

import android.util.Log;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.common.convenientbanner.holder.BannerHolderCreator;
import cn.garteno.acg.common.convenientbanner.ConvenientBanner;
import cn.garteno.acg.common.convenientbanner.listener.BannerItemClickListener;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.core.entities.Banner;
import cn.garteno.acg.home.data.BannersModel;

/**
 * @Description: Banner ViewHolder，点击由 Banner 自身的监听处理
 */
public class BannerViewHolder extends ViewModelHolder {
    /**
     * Auto-turn interval in milliseconds, shared by bind and the onStart callback so both restart
     * turning at the same pace.
     */
    private static final long BANNER_SPINNING_INTERVAL_MS = 4000L;

    private ConvenientBanner<Banner> banner;
    private BannerItemClickListener itemClickListener;
    /**
     * The model bound last. bind compares it by reference, so a new object with equal contents
     * still triggers a full reconfiguration.
     */
    private BannersModel bannerModel;

    public BannerViewHolder(View itemView, BannerItemClickListener itemClickListener) {
        super(itemView);
        this.itemClickListener = itemClickListener;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        banner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);

        ImageFitter.fitSmallImage(banner);

    }

    @Override
    public void bind(ViewModel item, int position) {
        BannersModel banners = (BannersModel) item;
        Log.i("BannerTest","------------HomeRecreationBannerVH bindData banners "+ banners);

        // 同一组数据不重新设置
        if (bannerModel == banners) {
            return;
        }
        // Turning is stopped before the pages are replaced, and startTurning below restarts it
        // with the new list.
        if (banner != null && banner.isTurning()) {
            banner.stopTurning();
        }
        bannerModel = banners;


        Log.i("BannerTest","------------HomeRecreationBannerVH bindData position "+ position);

        banner
                .setPages(new HomeBannerCreator(), banners.banners)
                .setPageIndicator(new int[]{R.drawable.acg_banner_indicator_circular_default,
                        R.drawable.acg_banner_indicator_circular_checked})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(itemClickListener);

        banner.startTurning(BANNER_SPINNING_INTERVAL_MS);

    }

    // 创建指定格式的banner
    private class HomeBannerCreator implements BannerHolderCreator {
        @Override
        public Object createHolder() {
            // createHolder is declared to return Object and delegates to newHolder, which builds a
            // fresh BannerImageHolder on each call. Separate holders never share the ImageView
            // field each one keeps.
            return newHolder();
        }

        public BannerImageHolder newHolder() {
            return new BannerImageHolder();
        }

    }

    /**
     * Both callbacks check banner for null because it comes from findViewById in bindViews, which
     * gives null when the layout lacks that id.
     */
    private BannerAutoPlayListener listener = new BannerAutoPlayListener() {
        @Override
        public void onStop() {
            if (banner != null) {
                banner.stopTurning();
            }
        }

        @Override
        public void onStart() {
            Log.i("","BannerAutoPageChangeListener onStart().............");
            if (banner != null) {
                banner.startTurning(BANNER_SPINNING_INTERVAL_MS);
            }
        }
    };

    public BannerAutoPlayListener getListener() {
        return listener;
    }

    public interface BannerAutoPlayListener {
        void onStop();
        void onStart();
    }
}
