package cn.garteno.acg.friends.chat.util;

import java.util.Comparator;

import cn.garteno.acg.friends.chat.entities.FriendInfo;

/**
 * Orders friends by initial: "@" first, "#" last, the rest in plain string order.
 */
public class FriendComparator implements Comparator<FriendInfo> {

    @Override
    public int compare(FriendInfo f1, FriendInfo f2) {
        if (f1.initial.equals("@") || f2.initial.equals("#")) {
            return -1;
        }
        if (f1.initial.equals("#") || f2.initial.equals("@")) {
            return 1;
        }
        return f1.initial.compareTo(f2.initial);
    }
}
