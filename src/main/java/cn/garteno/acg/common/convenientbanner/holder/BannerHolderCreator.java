package cn.garteno.acg.common.convenientbanner.holder;

/** Makes a new BannerHolder for each page. */
public interface BannerHolderCreator {
    Object createHolder();
}
