package cn.garteno.acg.common.convenientbanner.listener;

/** A tap on a banner page; position is the page's index in the list given to setPages. */
public interface BannerItemClickListener {
    void onItemClick(int position);
}
