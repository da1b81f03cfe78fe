/*
 * Serializable post: the author's id, identity, nickname and avatar, a name, the time, support and
 * comment counts, the viewer's isSupport flag, the text and the user type. voice starts null until
 * set, while picInfos starts as an empty list.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
public class Trends implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int userId;
    public int identity;
    public String nickname;
    public String avatar;
    public String name;
    public long ctime;
    public int supportCount;
    public int isSupport;
    public int commentCount;
    public String content;
    public Voice voice;
    public int userType;
    public List<PicInfo> picInfos = new ArrayList<>();
}
