/*
 * Serializable advert block with a name and a picture. The AcgFun items it shows sit in a list
 * that starts empty, not null.
 */
package cn.garteno.acg.core.entities;

import cn.garteno.acg.home.data.AcgFun;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告娱乐
 */
public class AdvertRecreation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String pic;
    public List<AcgFun> recreations = new ArrayList();
}
