/*
 * Serializable advert block with a name and a picture. The ComicModel items it shows sit in a list
 * that starts empty, not null.
 */
package cn.garteno.acg.core.entities;

import cn.garteno.acg.home.data.ComicModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画广告
 */
public class AdvertComic implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String pic;
    public List<ComicModel> comics = new ArrayList();
}
