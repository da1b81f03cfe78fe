/*
 * Serializable advert block with a name and a picture. The HomeRecommendNews items it shows sit in
 * a list that starts empty, not null.
 */
package cn.garteno.acg.core.entities;

import cn.garteno.acg.home.data.HomeRecommendNews;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二次元广告
 */
public class AdvertNews implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String pic;
    public List<HomeRecommendNews> news = new ArrayList();
}
